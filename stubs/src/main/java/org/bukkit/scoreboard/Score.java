// Stand-in for the Bukkit API: called members only.
package org.bukkit.scoreboard;

public interface Score {

    String getEntry();

    int getScore();

    void setScore(int score);
}
