/*
 * Checks the seeded maze grid: repeatability for the same seed, the goal cell, exit routes,
 * open-cell and nearest-open lookups, step distances, path following and line-of-sight sampling.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MazeLayoutTest {
    private final MazeLayout maze = new MazeLayout(42);

    @Test
    void sameSeedSameMazeAndTheGoalIsTheFarthestCellCentre() {
        MazeLayout again = new MazeLayout(42);
        assertArrayEquals(maze.walls, again.walls);
        assertEquals(maze.goalX, again.goalX);
        int[][] fromStart = maze.distances(2, 2);
        // Cell centres sit where x and z are 2 modulo 4, and no centre is farther from the start
        // than the goal.
        for (int x = 2; x < MazeLayout.SIZE; x += 4) for (int z = 2; z < MazeLayout.SIZE; z += 4) assertTrue(fromStart[x][z] <= fromStart[maze.goalX][maze.goalZ]);
        assertEquals(2, maze.goalX % 4);
        assertEquals(2, maze.goalZ % 4);
    }

    @Test
    void exitRouteWalksDownhillToTheGoal() {
        var route = maze.exitRoute(2, 2, 10_000);
        for (int i = 1; i < route.size(); i++) assertEquals(maze.exitDistance[route.get(i - 1)[0]][route.get(i - 1)[1]] - 1, maze.exitDistance[route.get(i)[0]][route.get(i)[1]]);
        int[] last = route.get(route.size() - 1);
        assertEquals(0, maze.exitDistance[last[0]][last[1]]);
        // A route includes its start, so it holds one more cell than the exit distance; a limit of
        // 8 steps gives 9 cells.
        assertEquals(maze.exitDistance[2][2] + 1, route.size());
        assertEquals(9, maze.exitRoute(2, 2, 8).size());
    }

    @Test
    void openAndNearestOpenKeepToTheInterior() {
        // Edges and wall posts such as (4, 4) are closed. nearestOpen clamps far points to the
        // interior corners (1, 1) and (83, 83), and moves (4, 4) to (3, 3).
        assertFalse(maze.open(0, 2));
        assertFalse(maze.open(84, 2));
        assertFalse(maze.open(4, 4));
        assertTrue(maze.open(2, 2));
        assertArrayEquals(new int[]{1, 1}, maze.nearestOpen(-50, -50));
        assertArrayEquals(new int[]{83, 83}, maze.nearestOpen(500, 500));
        assertArrayEquals(new int[]{3, 3}, maze.nearestOpen(4, 4));
    }

    @Test
    void distancesLeaveWallsUnreachableAndFollowStops() {
        int[][] d = maze.distances(2, 2);
        assertEquals(0, d[2][2]);
        assertEquals(1, d[3][2]);
        // -1 marks walls and cells that were never reached.
        assertEquals(-1, d[0][0]);
        assertEquals(-1, d[4][4]);
        // follow takes 5 steps from the goal and so returns 6 cells. From a cell at distance 0, or
        // on a grid filled with -1, it returns only the starting cell.
        assertEquals(6, maze.follow(maze.goalX, maze.goalZ, d, 5).size());
        assertEquals(1, maze.follow(2, 2, d, 5).size());
        int[][] unreachable = new int[MazeLayout.SIZE][MazeLayout.SIZE];
        for (int[] row : unreachable) Arrays.fill(row, -1);
        assertEquals(1, maze.follow(40, 40, unreachable, 5).size());
    }

    @Test
    void clearSightFailsOnAnyWallSample() {
        // Sight fails if any sample lands on a wall or outside the grid, even when both ends are
        // the same point.
        assertTrue(maze.clearSight(1.5, 1.5, 3.5, 3.5));
        assertTrue(maze.clearSight(2.5, 2.5, 2.5, 2.5));
        assertFalse(maze.clearSight(4.5, 4.5, 4.5, 4.5));
        assertFalse(maze.clearSight(1.5, 1.5, 5.5, 5.5));
        assertFalse(maze.clearSight(2.5, 2.5, -1, 2.5));
    }
}
