/*
 * Integration tests that load target/speakgot.jar into a Host with a new temporary plugins folder
 * holding speakgot/config.yml. They act through players, commands, chat, block changes and
 * VoiceService.site calls, then check player messages, sidebars and the lines the voice service
 * received. One VoiceService serves every test, so start records seen, the voice line count so
 * far, and voiceCount looks only past it, while heard keeps its own mark. Work the plug-in does on
 * its own is polled with await, while host calls that go through sync are asserted at once. Each
 * host is stopped after its test, and start stops any earlier one first.
 */
package main.java.com.bowender.speakgot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stub.Host;
import stub.HostPlayer;
import stub.VoiceService;

/** Each test runs the packaged plug-in jar in the stand-in host, against the voice-service stand-in. */
class SpeakgotIT {

    /**
     * The hostname the shared VoiceService was built with; the enable test swaps in other
     * hostnames to get its error messages.
     */
    static final String CONFIG = "hostname: play.speakgot.test\n";
    /**
     * Never reset between tests, so its received list keeps growing.
     */
    static final VoiceService voice = voiceService();
    Host host;
    File plugins;
    int seen;

    static VoiceService voiceService() {
        try {
            return new VoiceService("play.speakgot.test");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new host whose data folder holds this config.yml, with these players online before the plug-in is enabled. */
    HostPlayer[] start(String config, String... online) throws Exception {
        // Stops this test's earlier host, so a second start replaces it.
        stop();
        plugins = Files.createTempDirectory("plugins").toFile();
        new File(plugins, "speakgot").mkdirs();
        Files.write(new File(plugins, "speakgot/config.yml").toPath(), config.getBytes());
        // Taken before the host exists, so voiceCount skips lines from earlier tests.
        seen = voice.received.size();
        host = new Host(new File("target/speakgot.jar"), plugins);
        HostPlayer[] players = new HostPlayer[online.length];
        // Joined before enable, so the plug-in finds them already online; false joins them without
        // op.
        for (int i = 0; i < online.length; i++)
            players[i] = host.join(online[i], false);
        host.enable();
        return players;
    }

    @AfterEach
    void stop() {
        if (host != null)
            host.stop();
        // Clearing host makes a repeated call do nothing, as when a test calls stop itself and
        // this runs again afterwards.
        host = null;
    }

    void startLoggedIn(String config) throws Exception {
        start(config);
        awaitLogin();
    }

    /** alice and bob in the voice chat, both where players join. */
    HostPlayer[] twoConnected(String config) throws Exception {
        startLoggedIn(config);
        return new HostPlayer[] { connect("alice"), connect("bob") };
    }

    void awaitLogin() throws InterruptedException {
        // Requires both a token and a server-join line carrying it since seen.
        await(() -> Main.getInstance().getToken() != null && voiceCount("server-join " + Main.getInstance().getToken()) > 0);
    }

    /**
     * Requests the link with /speakgot and waits for it before the site reports the login, then
     * waits until the plug-in counts the player as connected.
     */
    HostPlayer connect(String name) throws Exception {
        HostPlayer player = host.join(name, false);
        host.command(player, "speakgot");
        await(() -> got(player, "login to the site"));
        voice.site("site", "login", name);
        await(() -> Main.getInstance().hasPlayer(player));
        return player;
    }

    /** Moves the speaker away and back, and returns what the listener's next server-onmove carries for it. */
    JSONObject heard(HostPlayer listener, HostPlayer speaker, Runnable away, Runnable back) throws Exception {
        // Up to four rounds: move away, wait 400 ms, mark the voice log, move back, wait 600 ms,
        // and read what arrived after the mark, so the return move is the one reported.
        for (int i = 0; i < 4; i++) {
            away.run();
            Thread.sleep(400);
            int from = voice.received.size();
            back.run();
            Thread.sleep(600);
            JSONObject data = null;
            // The last matching line wins; its JSON maps each speaker's name to a string that is
            // itself JSON, hence two parses.
            for (String line : voiceSince(from))
                if (line.startsWith("server-onmove " + listener.getName() + " {") && line.contains("volume"))
                    data = new JSONObject(new JSONObject(line.substring(line.indexOf('{'))).getString(speaker.getName()));
            if (data != null)
                return data;
        }
        return fail("no volume sent for " + speaker.getName());
    }

    static Runnable walk(HostPlayer player, double x) {
        return () -> player.move(at(player, x));
    }

    static Location at(HostPlayer player, double x) {
        return new Location(player.getWorld(), x, 64, 0);
    }

    void teleport(HostPlayer player, double x) {
        host.sync(() -> player.teleport(at(player, x)));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times 100 ms apart, about 30 s, then asserts once more, so a condition
        // still false fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static boolean got(HostPlayer player, String text) {
        return player.received.stream().anyMatch(m -> HostPlayer.strip(m).contains(text));
    }

    static boolean shows(HostPlayer player, String text) {
        return player.sidebar().stream().anyMatch(l -> HostPlayer.strip(l).contains(text));
    }

    static List<String> voiceSince(int from) {
        // Copies first, so lines arriving later do not change the returned slice.
        List<String> lines = new ArrayList<String>(voice.received);
        return lines.subList(from, lines.size());
    }

    long voiceCount(String line) {
        return voiceSince(seen).stream().filter(l -> l.equals(line)).count();
    }

    @Test
    void enableLogsInOpensTheSocketAndRefreshesSidebars() throws Exception {
        // alice joined before enable, so this checks that enabling draws sidebars for players
        // already online.
        HostPlayer alice = start(CONFIG, "alice")[0];
        awaitLogin();
        await(() -> shows(alice, "/speakgot"));
    }

    @Test
    void enableChecksTheVersionAndTheHostname() throws Exception {
        try {
            // 0.2.0 must disable the plug-in as unsupported; 0.1.5 only announces the update and
            // still logs in.
            voice.version = "0.2.0";
            HostPlayer alice = start(CONFIG, "alice")[0];
            await(() -> got(alice, "The current version is no longer supported") && !host.plugin.isEnabled());
            voice.version = "0.1.5";
            HostPlayer bob = start(CONFIG, "bob")[0];
            await(() -> got(bob, "A new update is available (0.1.5)"));
            awaitLogin();
        } finally {
            // Restored even when an assertion fails, as later tests share the service.
            voice.version = "0.1.4";
        }
        HostPlayer carol = start("hostname: 127.0.0.1\n", "carol")[0];
        await(() -> got(carol, "The configuration is incomplete"));
        host.command(carol, "speakgot");
        // Two incomplete messages are expected: one from enable, one from the retried /speakgot.
        await(() -> got(carol, "Cannot login to the server. You can try again.")
            && carol.received.stream().filter(m -> m.contains("incomplete")).count() == 2);
        HostPlayer dave = start("hostname: unknown.example\n", "dave")[0];
        await(() -> got(dave, "Invalid hostname") && !host.plugin.isEnabled());
    }

    @Test
    void unreachableServiceDisablesThePluginAndBstatsWritesItsConfig() throws Exception {
        String api = System.getProperty("speakgot.api");
        // Port 1 on localhost makes the API unreachable; the old value returns in finally.
        System.setProperty("speakgot.api", "https://localhost:1/api/spigot/");
        try {
            HostPlayer alice = start(CONFIG, "alice")[0];
            await(() -> got(alice, "Cannot login to the server.") && !host.plugin.isEnabled());
        } finally {
            System.setProperty("speakgot.api", api);
        }
        assertTrue(new String(Files.readAllBytes(new File(plugins, "bStats/config.yml").toPath())).contains("serverUuid"));
    }

    @Test
    void disableLogsPlayersOutAndClearsSidebars() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = connect("alice");
        stop();
        await(() -> voiceCount("server-player-logout alice") > 0);
        assertTrue(alice.sidebar().isEmpty());
    }

    @Test
    void speakgotCommandGivesTheLinkOnceToPermittedPlayers() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = host.join("alice", false);
        HostPlayer bob = host.join("bob", false);
        host.command(alice, "speakgot");
        await(() -> got(alice, "You can now login to the site:") && got(alice, "https://speakgot.com"));
        host.command(alice, "speakgot");
        await(() -> got(alice, "You have probably already requested it"));
        bob.permissions.put("speakgot.disable", true);
        host.command(bob, "speakgot");
        // Checked without await, as command runs through sync and waits.
        assertTrue(got(bob, "You do not have permission"));
        String api = System.getProperty("speakgot.api");
        System.setProperty("speakgot.api", "https://localhost:1/api/spigot/");
        try {
            // Adding speakgot.enable gets bob past the permission check, shown by the error from
            // the unreachable API.
            bob.permissions.put("speakgot.enable", true);
            host.command(bob, "speakgot");
            await(() -> got(bob, "Cannot connect to the server"));
        } finally {
            System.setProperty("speakgot.api", api);
        }
    }

    @Test
    void reloadReadsTheEditedConfigAndRedrawsSidebars() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = host.join("alice", true);
        assertTrue(shows(alice, "/speakgot"));
        Files.write(new File(plugins, "speakgot/config.yml").toPath(), (CONFIG + "scorboard_display: ONLY_CONNECTED\n").getBytes());
        host.command(alice, "speakgot reload");
        // The reload is done when command returns, so the ONLY_CONNECTED setting has already
        // emptied alice's sidebar.
        assertTrue(got(alice, "Speakgot has reload") && alice.sidebar().isEmpty());
    }

    @Test
    void joinShowsTheLoginMessageAndTheSidebarTheConfigAsks() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = host.join("alice", false);
        assertTrue(got(alice, "Speakgot.com is available on this server") && shows(alice, "/speakgot"));
        startLoggedIn(CONFIG + "scorboard_display: ONLY_CONNECTED\n");
        assertTrue(host.join("bob", false).sidebar().isEmpty());
    }

    @Test
    void websiteLoginConnectsAndTeleports() throws Exception {
        // With connection_teleport on and login_x 10, the connected player is expected at x 10.5,
        // y 65.
        startLoggedIn(CONFIG + "connection_teleport: true\nlogin_x: 10\n");
        HostPlayer alice = connect("alice");
        await(() -> got(alice, "Connecting to the website") && shows(alice, "No players in")
            && alice.getLocation().getX() == 10.5 && alice.getLocation().getY() == 65);
        HostPlayer carol = host.join("carol", false);
        host.command(carol, "speakgot");
        await(() -> got(carol, "login to the site"));
        host.quit("carol");
        voice.site("site", "login", "carol");
        // carol quit before her site login; exactly two logout lines for her are expected.
        await(() -> voiceCount("server-player-logout carol") == 2);
    }

    @Test
    void voiceDataCarriesTheVolumeByDistanceWhisperAndLiquid() throws Exception {
        HostPlayer[] players = twoConnected(CONFIG);
        HostPlayer alice = players[0], bob = players[1];
        // away and back put bob at 6 then 5 blocks from alice at the origin, so each heard with
        // them measures 5.
        Runnable away = walk(bob, 6), back = walk(bob, 5);
        // 5 blocks apart, 20 to listen: 1 - sqrt((5 - 0.4) / 20)
        assertEquals(1 - Math.sqrt(4.6 / 20), heard(alice, bob, away, back).getDouble("volume"), 1e-9);
        await(() -> shows(alice, "bob 5"));
        bob.sneaking = true;
        JSONObject whisper = heard(alice, bob, away, back);
        assertEquals("SNEAKING", whisper.getString("effect"));
        // Sneaking: 4.6 / 5 / 2 = 0.46, sqrt about 0.678, so (1 - 0.678) / 2 is about 0.161.
        assertEquals((1 - Math.sqrt(4.6 / 5 / 2)) / 2, whisper.getDouble("volume"), 1e-9);
        assertTrue(got(bob, "You are currently sneaking"));
        // Moves sneaking bob out to 8 blocks so the sidebar can show him whispering there.
        heard(alice, bob, walk(bob, 4), walk(bob, 8));
        await(() -> shows(alice, "(WHISPER) bob 8"));
        bob.sneaking = false;
        // Water at x 0, y 65, z 0; bob walks from 8 back to 5, and the plain volume, about 0.520,
        // is halved to about 0.260.
        host.world("world").setType(new Location(alice.getWorld(), 0, 65, 0), Material.WATER);
        JSONObject liquid = heard(alice, bob, away, back);
        assertEquals("WATER", liquid.getString("effect"));
        assertEquals((1 - Math.sqrt(4.6 / 20)) / 2, liquid.getDouble("volume"), 1e-9);
        assertTrue(got(alice, "You are in a liquid"));
    }

    @Test
    void voiceDataIsSentWithTheSidebarAndWhisperingOff() throws Exception {
        // OFF is quoted so YAML reads the text, not the boolean false.
        HostPlayer[] players = twoConnected(CONFIG + "scorboard_display: 'OFF'\nwhispering: false\n");
        HostPlayer alice = players[0], bob = players[1];
        bob.sneaking = true;
        // With whispering off, sneaking bob gets half the plain volume, about 0.260, not the
        // whisper value 0.161.
        assertEquals((1 - Math.sqrt(4.6 / 20)) / 2, heard(alice, bob, walk(bob, 6), walk(bob, 5)).getDouble("volume"), 1e-9);
        assertTrue(alice.sidebar().isEmpty());
    }

    @Test
    void playersInAnotherWorldAreLeftOutOfTheNearbyLists() throws Exception {
        HostPlayer[] players = twoConnected(CONFIG);
        HostPlayer alice = players[0], bob = players[1];
        // Only bob leaves, so carol at 5 blocks must still reach alice; alice's own move to the
        // nether must not make a handler throw.
        host.sync(() -> bob.teleport(new Location(host.world("nether"), 0, 64, 0)));
        HostPlayer carol = connect("carol");
        heard(alice, carol, walk(carol, 6), walk(carol, 5));
        host.sync(() -> alice.teleport(new Location(host.world("nether"), 0, 64, 0)));
        assertTrue(host.errors.isEmpty());
    }

    @Test
    void teleportPutsThePlayerInTheNearbyListsAtOnce() throws Exception {
        HostPlayer[] players = twoConnected(CONFIG);
        HostPlayer alice = players[0], bob = players[1];
        bob.move(at(bob, 100));
        Thread.sleep(3000);
        // with bob out of alice's list, only the teleport can put him back with his old distance, so that a volume is sent
        heard(alice, bob, () -> teleport(bob, 100), () -> teleport(bob, 5));
    }

    @Test
    void websiteLogoutRestoresTheDefaultSidebarAndTeleports() throws Exception {
        startLoggedIn(CONFIG + "disconnection_teleport: true\nlogout_z: 20\n");
        HostPlayer alice = connect("alice");
        voice.site("site", "logout", "alice");
        await(() -> got(alice, "Disconnecting from the website") && shows(alice, "/speakgot") && alice.getLocation().getZ() == 20.5);
        assertFalse(Main.getInstance().hasPlayer(alice));
    }

    @Test
    void quitLeavesTheVoiceChatAndTheOthersLists() throws Exception {
        HostPlayer[] players = twoConnected(CONFIG);
        HostPlayer alice = players[0], bob = players[1];
        heard(alice, bob, walk(bob, 6), walk(bob, 5));
        await(() -> shows(alice, "bob 5"));
        host.quit("bob");
        await(() -> !Main.getInstance().hasPlayer(bob) && shows(alice, "No players in") && voiceCount("server-player-logout bob") > 0);
        // After 500 ms more, exactly one logout line for bob is allowed.
        Thread.sleep(500);
        assertEquals(1, voiceCount("server-player-logout bob"));
    }

    @Test
    void timeBalanceShowsInTheSidebarAndOrdersAreAnnounced() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = host.join("alice", false);
        // 7200000 ms is 2 h, shown as 2:00:00; using 10800000 ms, 3 h, leaves -1:00:00.
        voice.site("site", "order", "bob", "7200000");
        await(() -> got(alice, "bob has just purchased 2 hours of communication !") && shows(alice, "Time: 2:00:00"));
        voice.site("site", "use", "10800000");
        // Matched on the raw line, as the negative balance follows the §c color code.
        await(() -> alice.sidebar().stream().anyMatch(l -> l.contains("Time: \u00A7c-1:00:00")));
    }

    @Test
    void droppedSocketRunsTheDisableRoutine() throws Exception {
        startLoggedIn(CONFIG);
        HostPlayer alice = host.join("alice", false);
        voice.site("site", "drop");
        await(() -> got(alice, "Server error") && Main.getInstance().getPluginAsyncStart() == null && alice.sidebar().isEmpty());
        host.quit("alice");
        assertTrue(host.errors.isEmpty());
    }

    @Test
    void chatReachesOnlyPlayersNearbyInTheSameWorld() throws Exception {
        startLoggedIn(CONFIG + "proximity_text_chat: true\n");
        HostPlayer alice = host.join("alice", false);
        HostPlayer bob = host.join("bob", true);
        HostPlayer carol = host.join("carol", false);
        HostPlayer dave = host.join("dave", false);
        bob.move(at(bob, 10));
        carol.move(at(carol, 100));
        dave.move(new Location(host.world("nether"), 0, 64, 0));
        host.chat(alice, "hi");
        host.chat(bob, "hello");
        // Host.chat sends to every online player unless the event is cancelled, so carol and dave
        // missing the line shows it was cancelled; bob's line shows raw with §c before his name
        // and §f after.
        assertTrue(got(alice, "<alice> hi") && got(bob, "<alice> hi") && alice.received.contains("<\u00A7cbob\u00A7f> hello"));
        assertFalse(got(carol, "<alice> hi") || got(dave, "<alice> hi"));
    }
}
