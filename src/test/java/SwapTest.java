/*
 * Tests that Swap shuffles a dense grid while keeping each row's and column's set of blocks, that
 * refused partners or out-of-range corners leave the grid as it was, and that zero attempts give a
 * NaN acceptance rate. The helpers build block ranges, read each id's row and column off a grid,
 * and list the blocks on each line. Tests then compare block layouts before and after rather than
 * exact positions. SwapParseTest also uses blocks and blocksPerLine.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.scijava.util.MersenneTwisterFast;

public class SwapTest {
    /** Ranges that split the ids 0..n-1 into blocks of the given size: each id gets its block. */
    static int[][] blocks(int n, int size) {
        int[][] ranges = new int[n][];
        for (int id = 0; id < n; id++) {
            // Integer division rounds down to the block's start, so id 11 with size 8 gets lo 8
            // and the range [8, 15].
            int lo = id / size * size;
            ranges[id] = new int[]{lo, lo + size - 1};
        }
        return ranges;
    }

    /** For each row (or column), the sorted blocks of the ids on it, given each id's row (column). */
    static List<List<Integer>> blocksPerLine(int[] lineOf, int lines, int size) {
        List<List<Integer>> result = new ArrayList<>();
        for (int line = 0; line < lines; line++) {
            result.add(new ArrayList<>());
        }
        for (int id = 0; id < lineOf.length; id++) {
            // id / size is the block index, so id 11 on row 2 with size 8 adds block 1 to row 2's
            // list; each lineOf value must be below lines.
            result.get(lineOf[id]).add(id / size);
        }
        // Sorting makes each list independent of the order in which ids sit on a line.
        result.forEach(Collections::sort);
        return result;
    }

    /** The row and the column of each id, checking that the grid holds each id exactly once. */
    static int[][] positions(int[][] grid) {
        // Assumes a rectangular grid holding exactly the ids 0..n-1; any larger id would index
        // past seen and at.
        int n = grid.length * grid[0].length;
        int[][] at = {new int[n], new int[n]};
        boolean[] seen = new boolean[n];
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[row].length; col++) {
                int id = grid[row][col];
                assertFalse("id " + id + " twice", seen[id]);
                seen[id] = true;
                at[0][id] = row;
                at[1][id] = col;
            }
        }
        return at;
    }

    @Test
    public void swapShufflesTheGridKeepingEachRowsAndColumnsBlocks() {
        // columns 0 and 1 hold the ids 0..7, columns 2 and 3 the ids 8..15
        int[][] grid = new int[4][4];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Column 0 holds 0..3 and column 1 holds 4..7, so with blocks of 8, columns 0 and
                // 1 hold only block 0.
                grid[row][col] = 4 * col + row;
            }
        }
        int[][] before = positions(grid);

        Swap swap = new Swap(grid, blocks(16, 8), blocks(16, 8), 2000, new MersenneTwisterFast(1));

        int[][] after = positions(swap.getPos2Elem());
        assertEquals(blocksPerLine(before[0], 4, 8), blocksPerLine(after[0], 4, 8));
        assertEquals(blocksPerLine(before[1], 4, 8), blocksPerLine(after[1], 4, 8));
        // Unchanged block lists alone could mean nothing moved, so this checks that at least one
        // row position changed.
        assertFalse(Arrays.equals(before[0], after[0]));
        assertEquals(2000, swap.getAttempts());
        assertTrue(swap.getRealChanges() > 0);
        // A delta of 0 requires the rate to equal real changes over attempts exactly.
        assertEquals(swap.getRealChanges() / 2000.0, swap.getAcceptanceRate(), 0);
    }

    @Test
    public void partnerIsRefusedUnlessItsRangeHoldsTheElementBack() {
        // 0 draws 3 and 1 draws 2, whose ranges hold only themselves; 2 and 3 draw themselves
        int[][] grid = {{0, 1}, {2, 3}};
        int[][] rowRanges = {{3, 3}, {2, 2}, {2, 2}, {3, 3}};
        Swap swap = new Swap(grid, rowRanges, blocks(4, 4), 200, new MersenneTwisterFast(2));
        assertEquals(0, swap.getRealChanges());
        assertArrayEquals(new int[][]{{0, 1}, {2, 3}}, grid);
    }

    @Test
    public void cornersOutsideEachOthersColumnRangeAreRefused() {
        int[][] grid = {{0, 1}, {2, 3}};
        // Column ranges of size 1 let each id reach only itself, so no corner passes the
        // column-range check.
        Swap swap = new Swap(grid, blocks(4, 4), blocks(4, 1), 200, new MersenneTwisterFast(3));
        assertEquals(0, swap.getRealChanges());
        assertArrayEquals(new int[][]{{0, 1}, {2, 3}}, grid);
    }

    @Test
    public void noAttemptsGiveNaNAcceptanceRate() {
        // A single cell and zero attempts leave the rate undefined, which the asserts below expect
        // as NaN rather than 0.
        Swap swap = new Swap(new int[][]{{0}}, blocks(1, 1), blocks(1, 1), 0, new MersenneTwisterFast(4));
        SwapParse parse = new SwapParse(new int[]{0}, new int[]{0}, blocks(1, 1), blocks(1, 1), 1, 0,
                new MersenneTwisterFast(4));
        assertTrue(Double.isNaN(swap.getAcceptanceRate()));
        assertTrue(Double.isNaN(parse.getAcceptanceRate()));
    }
}
