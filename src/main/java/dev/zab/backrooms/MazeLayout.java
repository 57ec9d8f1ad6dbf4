/*
 * Builds a seeded grid maze and answers route and line-of-sight queries over it. The constructor
 * lays a lattice of walls on every fourth block and carves a spanning tree of 21 by 21 cells with
 * a randomized depth-first search. A breadth-first search from the start cell's centre then picks
 * the farthest cell centre as the goal, and the constructor stores a distance field toward that
 * goal. The query methods all read the walls array: distances builds fields, follow walks downhill
 * on one, and exitRoute walks the stored exit field.
 */
package dev.zab.backrooms;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class MazeLayout {
    /**
     * Each cell is a 3-block interior plus one shared wall line, so SIZE is 21 * 4 + 1 = 85.
     */
    public static final int CELLS = 21;
    public static final int SIZE = CELLS * 4 + 1;
    /**
     * Indexed [x][z], where true means wall. Every index divisible by 4 starts as wall, so cell c
     * spans 4c+1 to 4c+3 and its centre is 4c+2.
     */
    public final boolean[][] walls;
    /**
     * Set only by the constructor, and always to a cell centre.
     */
    public int goalX;
    public int goalZ;
    /**
     * Breadth-first step counts toward the goal, with -1 for walls and unreachable squares.
     */
    public final int[][] exitDistance;
    /**
     * The order matters: it is the scan order for carving candidates and for the first downhill
     * step in follow.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    public MazeLayout(long seed) {
        // The seed is mixed with a fixed constant, so the same seed always gives the same maze.
        var random = new Random(seed ^ 0xbac7e21aL);
        walls = new boolean[SIZE][SIZE];
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                walls[x][z] = x % 4 == 0 || z % 4 == 0;
            }
        }
        // Depth-first carving: knock out the wall between each cell and a random unvisited neighbour.
        var seen = new boolean[CELLS][CELLS];
        var stack = new ArrayDeque<int[]>();
        // seen is set before each push, so every cell joins exactly once and the passages form a
        // tree with one route between any two cells.
        stack.push(new int[]{0, 0});
        seen[0][0] = true;
        // The order of DIRECTIONS and the number of random calls decide the maze for a seed.
        // Changing either gives a different layout.
        while (!stack.isEmpty()) {
            var c = stack.peek();
            var next = new ArrayList<int[]>();
            for (var d : DIRECTIONS) {
                int x = c[0] + d[0], z = c[1] + d[1];
                if (x >= 0 && z >= 0 && x < CELLS && z < CELLS && !seen[x][z]) next.add(new int[]{x, z});
            }
            if (next.isEmpty()) {
                stack.pop();
                continue;
            }
            var n = next.get(random.nextInt(next.size()));
            seen[n[0]][n[1]] = true;
            // For example, going from cell (2,5) to (3,5) clears column x = 12 at z 21 to 23,
            // while the corner posts at z 20 and 24 stay standing.
            if (c[0] != n[0]) {
                int wx = Math.max(c[0], n[0]) * 4;
                for (int z = c[1] * 4 + 1; z < c[1] * 4 + 4; z++) walls[wx][z] = false;
            } else {
                int wz = Math.max(c[1], n[1]) * 4;
                for (int x = c[0] * 4 + 1; x < c[0] * 4 + 4; x++) walls[x][wz] = false;
            }
            stack.push(n);
        }
        // The goal is the cell centre farthest from the start cell.
        var distance = new int[SIZE][SIZE];
        for (var row : distance) Arrays.fill(row, -1);
        var q = new ArrayDeque<int[]>();
        // (2,2) is the centre of cell (0,0), where carving began.
        q.add(new int[]{2, 2});
        distance[2][2] = 0;
        int best = 0;
        while (!q.isEmpty()) {
            var c = q.remove();
            // The comparison is strictly greater, so among equally distant centres the first one
            // dequeued stays the goal.
            if (c[0] % 4 == 2 && c[1] % 4 == 2 && distance[c[0]][c[1]] > best) {
                best = distance[c[0]][c[1]];
                goalX = c[0];
                goalZ = c[1];
            }
            for (var d : DIRECTIONS) {
                int x = c[0] + d[0], z = c[1] + d[1];
                // These bounds skip the outer ring, as open() does.
                if (x > 0 && z > 0 && x < SIZE - 1 && z < SIZE - 1 && !walls[x][z] && distance[x][z] < 0) {
                    distance[x][z] = distance[c[0]][c[1]] + 1;
                    q.add(new int[]{x, z});
                }
            }
        }
        exitDistance = distances(goalX, goalZ);
    }

    public boolean exit(int x, int z) {
        // A reach of one square either way around a cell centre covers exactly that cell's 3x3
        // interior.
        return Math.abs(x - goalX) <= 1 && Math.abs(z - goalZ) <= 1;
    }

    public boolean open(int x, int z) {
        // The bounds are checked before indexing, so any coordinates may be passed, and the outer
        // ring is never open.
        return x >= 1 && z >= 1 && x < SIZE - 1 && z < SIZE - 1 && !walls[x][z];
    }

    public int[] nearestOpen(int x, int z) {
        // Clamps the point into 1..83 before searching.
        x = Math.max(1, Math.min(SIZE - 2, x));
        z = Math.max(1, Math.min(SIZE - 2, z));
        if (open(x, z)) return new int[]{x, z};
        // Scans growing squares by dx and then dz, so the first hit is the lowest dx in the
        // smallest ring, not always the closest in straight-line distance.
        for (int radius = 1; radius <= 4; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) if (open(x + dx, z + dz)) return new int[]{x + dx, z + dz};
            }
        }
        return new int[]{2, 2};
    }

    public int[][] distances(int targetX, int targetZ) {
        var d = new int[SIZE][SIZE];
        for (var a : d) Arrays.fill(a, -1);
        // Starting from the nearest open square still yields a usable field when the target is a
        // wall.
        var start = nearestOpen(targetX, targetZ);
        var q = new ArrayDeque<int[]>();
        q.add(start);
        d[start[0]][start[1]] = 0;
        while (!q.isEmpty()) {
            var c = q.remove();
            for (var dir : DIRECTIONS) {
                int x = c[0] + dir[0], z = c[1] + dir[1];
                if (open(x, z) && d[x][z] < 0) {
                    d[x][z] = d[c[0]][c[1]] + 1;
                    q.add(new int[]{x, z});
                }
            }
        }
        return d;
    }

    public List<int[]> follow(int x, int z, int[][] distances, int steps) {
        var path = new ArrayList<int[]>();
        var c = nearestOpen(x, z);
        path.add(c);
        // Stops after steps moves, on reaching the target (0), or at once if the start is
        // unreachable (-1). The path includes the start, so it holds at most steps + 1 entries.
        for (int i = 0; i < steps && distances[c[0]][c[1]] > 0; i++) {
            int[] next = null;
            for (var dir : DIRECTIONS) {
                int nx = c[0] + dir[0], nz = c[1] + dir[1];
                // Takes the first neighbour, in DIRECTIONS order, that is one step closer.
                if (open(nx, nz) && distances[nx][nz] == distances[c[0]][c[1]] - 1) {
                    next = new int[]{nx, nz};
                    break;
                }
            }
            if (next == null) break;
            c = next;
            path.add(c);
        }
        return path;
    }

    public List<int[]> exitRoute(int x, int z, int steps) {
        return follow(x, z, exitDistance, steps);
    }

    // Samples the segment five times per block and fails on the first wall hit.
    public boolean clearSight(double ax, double az, double bx, double bz) {
        double length = Math.hypot(bx - ax, bz - az);
        // A length of 2 gives 10 steps and 11 samples, both endpoints included; a length of zero
        // still takes one step.
        int steps = Math.max(1, (int) (length * 5));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            // floor maps negative coordinates to the square below rather than toward zero, and
            // those coordinates fail open().
            if (!open((int) Math.floor(ax + (bx - ax) * t), (int) Math.floor(az + (bz - az) * t))) return false;
        }
        return true;
    }
}
