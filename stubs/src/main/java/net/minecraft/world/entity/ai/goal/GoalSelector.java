// Stand-in for Minecraft's GoalSelector: runs goals by priority, one goal per flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {
        boolean shares(Entry other) { return !Collections.disjoint(goal.flags(), other.goal.flags()); }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Set<Entry> running = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    /**
     * A full pass stops the goals that cannot go on and starts those that can, when no running goal of the same or
     * a higher priority holds one of their flags (lower ones holding them are stopped); then it ticks the running
     * goals. Other passes tick only the goals that ask to be ticked every tick.
     */
    public void tick(boolean full) {
        if (full) {
            for (Entry entry : goals) if (running.contains(entry) && !entry.goal.m_8045_()) stop(entry);
            for (Entry entry : goals) {
                if (running.contains(entry) || running.stream().anyMatch(other -> other.priority <= entry.priority && other.shares(entry)) || !entry.goal.m_8036_()) continue;
                running.stream().filter(other -> other.shares(entry)).toList().forEach(this::stop);
                running.add(entry);
                entry.goal.m_8056_();
            }
        }
        for (Entry entry : goals) if (running.contains(entry) && (full || entry.goal.m_183429_())) entry.goal.m_8037_();
    }

    private void stop(Entry entry) {
        running.remove(entry);
        entry.goal.m_8041_();
    }
}
