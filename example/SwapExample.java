import java.util.Arrays;
import org.scijava.util.MersenneTwisterFast;

/**
 * Runs Swap on a small dense grid and SwapParse on a small sparse set, and prints the results.
 */
public class SwapExample {
    // every id in [lo, hi] gets the range [lo, hi], so the ids in one block may trade with each other
    static void block(int[][] ranges, int lo, int hi) {
        for (int id = lo; id <= hi; id++) {
            ranges[id] = new int[]{lo, hi};
        }
    }

    public static void main(String[] args) {
        MersenneTwisterFast rng = new MersenneTwisterFast(42);

        // a 3x4 grid holding the ids 0..11; ids 0..5 and 6..11 each trade rows within their block,
        // and all ids may trade columns
        int[][] grid = {{0, 1, 6, 7}, {2, 3, 8, 9}, {4, 5, 10, 11}};
        int[][] rowRanges = new int[12][];
        int[][] colRanges = new int[12][];
        block(rowRanges, 0, 5);
        block(rowRanges, 6, 11);
        block(colRanges, 0, 11);
        Swap swap = new Swap(grid, rowRanges, colRanges, 1000, rng);
        System.out.println("Swap grid: " + Arrays.deepToString(swap.getPos2Elem()));
        System.out.println("Swap attempts " + swap.getAttempts() + ", real changes " + swap.getRealChanges()
                + ", acceptance rate " + swap.getAcceptanceRate());

        // six occupied cells of a 4x4 grid: cell i is at (elem2row[i], elem2col[i])
        int[] elem2row = {0, 0, 1, 2, 3, 3};
        int[] elem2col = {0, 2, 1, 3, 0, 2};
        int[][] sparseRowRanges = new int[6][];
        int[][] sparseColRanges = new int[6][];
        block(sparseRowRanges, 0, 5);
        block(sparseColRanges, 0, 5);
        SwapParse parse = new SwapParse(elem2row, elem2col, sparseRowRanges, sparseColRanges, 4, 1000, rng);
        System.out.println("SwapParse rows: " + Arrays.toString(parse.getElem2Row())
                + ", columns: " + Arrays.toString(parse.getElem2Col()));
        System.out.println("SwapParse attempts " + parse.getAttempts() + ", real changes " + parse.getRealChanges()
                + ", acceptance rate " + parse.getAcceptanceRate());
    }
}
