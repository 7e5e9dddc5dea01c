// The start: runs the voice-service stand-in and a stand-in server with the Speakgot jar loaded, then takes
// typed commands. What players receive is printed as "[name] text", what the voice service receives as "[voice] ...".
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;

public class Console {

    private static final String HELP = "join NAME [op] | quit NAME | move NAME X Y Z [WORLD] | tp NAME X Y Z [WORLD] | sneak NAME on|off"
        + " | fly NAME on|off | perm NAME NODE on|off | block X Y Z MATERIAL [WORLD] | chat NAME TEXT | cmd NAME|console LINE"
        + " | board NAME | site login|logout NAME | site order NAME MS | site win|use MS | site drop | stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        VoiceService voice = new VoiceService(System.getProperty("voice.hostname", "play.speakgot.test"));
        Host host = new Host(new File(args.length > 0 ? args[0] : "target/speakgot.jar"), new File("plugins"));
        host.enable();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty())
                    run(host, voice, line.trim().split("\\s+"));
            } catch (Exception e) {
                System.out.println("? " + e.getMessage() + "\n" + HELP);
            }
        }
        host.stop();
        Thread.sleep(500);
        System.exit(0);
    }

    private static void run(Host host, VoiceService voice, String[] w) {
        switch (w[0]) {
            case "join":
                host.join(w[1], w.length > 2 && w[2].equals("op"));
                break;
            case "quit":
                host.quit(w[1]);
                break;
            case "move":
                host.player(w[1]).move(location(host, w, 2));
                break;
            case "tp":
                HostPlayer player = host.player(w[1]);
                host.sync(() -> player.teleport(location(host, w, 2)));
                break;
            case "sneak":
                host.player(w[1]).sneaking = w[2].equals("on");
                break;
            case "fly":
                host.player(w[1]).flying = w[2].equals("on");
                break;
            case "perm":
                host.player(w[1]).permissions.put(w[2], w[3].equals("on"));
                break;
            case "block":
                String[] at = { "", w[1], w[2], w[3], w.length > 5 ? w[5] : "world" };
                Location location = location(host, at, 1);
                ((HostWorld) location.getWorld()).setType(location, Material.valueOf(w[4].toUpperCase()));
                break;
            case "chat":
                host.chat(host.player(w[1]), rest(w, 2));
                break;
            case "cmd":
                host.command(w[1].equals("console") ? host.console : host.player(w[1]), rest(w, 2));
                break;
            case "board":
                for (String line : host.player(w[1]).sidebar())
                    System.out.println("  " + HostPlayer.strip(line));
                break;
            case "site":
                voice.site(w);
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** X Y Z [WORLD] from words[from]; the world is made when it is new. */
    private static Location location(Host host, String[] w, int from) {
        String world = w.length > from + 3 ? w[from + 3] : "world";
        return new Location(host.world(world), Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    private static String rest(String[] w, int from) {
        return String.join(" ", Arrays.copyOfRange(w, from, w.length));
    }
}
