// Stand-in for the Bukkit API: called members only.
package org.bukkit.scoreboard;

public interface Objective {

    String getDisplayName();

    void setDisplayName(String displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);
}
