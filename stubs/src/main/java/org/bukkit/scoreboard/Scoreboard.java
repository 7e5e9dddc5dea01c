// Stand-in for the Bukkit API: called members only.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(DisplaySlot slot);

    void clearSlot(DisplaySlot slot);

    Set<String> getEntries();

    void resetScores(String entry);
}
