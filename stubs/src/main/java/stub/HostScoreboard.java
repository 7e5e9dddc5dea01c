// Stand-in for a Minecraft scoreboard: objectives that hold a score per entry, shown in a display slot.
package stub;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class HostScoreboard implements Scoreboard {

    private final List<HostObjective> objectives = new CopyOnWriteArrayList<HostObjective>();

    private class HostObjective implements Objective {
        final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
        volatile String displayName;
        volatile DisplaySlot slot;

        HostObjective(String name) {
            displayName = name;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            clearSlot(slot);
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return new Score() {
                @Override
                public String getEntry() {
                    return entry;
                }

                @Override
                public int getScore() {
                    return scores.getOrDefault(entry, 0);
                }

                @Override
                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }
    }

    /**
     * A repeated name adds a second objective here and criteria is ignored; a server's scoreboard
     * throws IllegalArgumentException for a name already registered.
     */
    @Override
    public Objective registerNewObjective(String name, String criteria) {
        HostObjective objective = new HostObjective(name);
        objectives.add(objective);
        return objective;
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        for (HostObjective objective : objectives)
            if (objective.slot == slot)
                return objective;
        return null;
    }

    @Override
    public void clearSlot(DisplaySlot slot) {
        for (HostObjective objective : objectives)
            if (objective.slot == slot)
                objective.slot = null;
    }

    @Override
    public Set<String> getEntries() {
        Set<String> entries = new HashSet<String>();
        for (HostObjective objective : objectives)
            entries.addAll(objective.scores.keySet());
        return entries;
    }

    @Override
    public void resetScores(String entry) {
        for (HostObjective objective : objectives)
            objective.scores.remove(entry);
    }
}
