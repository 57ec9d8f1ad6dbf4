package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MazeLayoutTest {
    private final MazeLayout maze = new MazeLayout(42);

    @Test
    void sameSeedSameMazeAndTheGoalIsTheFarthestCellCentre() {
        MazeLayout again = new MazeLayout(42);
        assertArrayEquals(maze.walls, again.walls);
        assertEquals(maze.goalX, again.goalX);
        int[][] fromStart = maze.distances(2, 2);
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
        assertEquals(maze.exitDistance[2][2] + 1, route.size());
        assertEquals(9, maze.exitRoute(2, 2, 8).size());
    }
}
