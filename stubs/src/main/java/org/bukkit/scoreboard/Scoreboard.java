// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(DisplaySlot slot);

    void clearSlot(DisplaySlot slot);

    Set<String> getEntries();

    void resetScores(String entry);
}
