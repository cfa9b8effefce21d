import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.scijava.util.MersenneTwisterFast;

public class SwapParseTest {
    /** Runs 200 attempts and checks that none changed anything. */
    private static void assertNothingChanges(int[] rows, int[] cols, int[][] rowRanges, int[][] colRanges,
                                             int numRows) {
        int[] rowsBefore = rows.clone();
        int[] colsBefore = cols.clone();
        SwapParse parse = new SwapParse(rows, cols, rowRanges, colRanges, numRows, 200, new MersenneTwisterFast(5));
        assertEquals(0, parse.getRealChanges());
        assertArrayEquals(rowsBefore, rows);
        assertArrayEquals(colsBefore, cols);
    }

    @Test
    public void swapParseMovesRowsAndColumnsKeepingCellsDistinctAndBlocks() {
        // ids 0..3 fill rows 0-1 x columns 0-1, so they only ever make full swaps; ids 4..7 stay one
        // to a row and column of rows 2-5, so they only make sparse swaps, which move rows or columns
        int[] rows = {0, 0, 1, 1, 2, 3, 4, 5};
        int[] cols = {0, 1, 0, 1, 0, 1, 2, 3};
        int[] rowsBefore = rows.clone();
        int[] colsBefore = cols.clone();

        SwapParse parse = new SwapParse(rows, cols, SwapTest.blocks(8, 4), SwapTest.blocks(8, 4), 6, 2000,
                new MersenneTwisterFast(6));

        Set<Integer> cells = new HashSet<>();
        for (int id = 0; id < 8; id++) {
            assertTrue("cell of " + id + " taken twice", cells.add(rows[id] * 4 + cols[id]));
        }
        assertEquals(SwapTest.blocksPerLine(rowsBefore, 6, 4), SwapTest.blocksPerLine(parse.getElem2Row(), 6, 4));
        assertEquals(SwapTest.blocksPerLine(colsBefore, 4, 4), SwapTest.blocksPerLine(parse.getElem2Col(), 4, 4));
        assertFalse(Arrays.equals(Arrays.copyOfRange(rowsBefore, 4, 8), Arrays.copyOfRange(rows, 4, 8)));
        assertFalse(Arrays.equals(Arrays.copyOfRange(colsBefore, 4, 8), Arrays.copyOfRange(cols, 4, 8)));
        assertEquals(2000, parse.getAttempts());
        assertTrue(parse.getRealChanges() > 0);
        assertEquals(parse.getRealChanges() / 2000.0, parse.getAcceptanceRate(), 0);
    }

    @Test
    public void partnerIsRefusedUnlessItsRangeHoldsTheElementBack() {
        // a diagonal, so every swap would be sparse: 0 draws 1 and 1 draws 2, whose range holds only
        // itself; 2 draws itself. This holds for row and column swaps alike.
        assertNothingChanges(new int[]{0, 1, 2}, new int[]{0, 1, 2}, new int[][]{{1, 1}, {2, 2}, {2, 2}},
                new int[][]{{1, 1}, {2, 2}, {2, 2}}, 3);
    }

    @Test
    public void cornersOutsideEachOthersRangeAreRefused() {
        int[] rows = {0, 0, 1, 1};
        int[] cols = {0, 1, 0, 1};
        // row swaps check the corners' column ranges; column swaps here only draw the element itself
        assertNothingChanges(rows, cols, SwapTest.blocks(4, 4), SwapTest.blocks(4, 1), 2);
        // column swaps check the corners' row ranges; row swaps here only draw the element itself
        assertNothingChanges(rows, cols, SwapTest.blocks(4, 1), SwapTest.blocks(4, 4), 2);
    }

    @Test
    public void exactlyOneOccupiedCornerChangesNothing() {
        // 0 and 1 are the only pair in distinct rows and columns; of their corners only (0,1) is taken
        assertNothingChanges(new int[]{0, 1, 0}, new int[]{0, 1, 1}, SwapTest.blocks(3, 3), SwapTest.blocks(3, 3), 2);
    }
}
