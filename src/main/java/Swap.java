/*
 * Randomizes a dense grid of element ids with repeated 2x2 rectangle moves. A move is accepted
 * only when the elements involved lie inside each other's allowed index ranges. The constructor
 * does all the work: on each accepted move it rewrites the grid, its row and column lookups and
 * the range tables together. The caller's arrays are changed in place, and the getters return
 * those same arrays.
 */
import org.scijava.util.MersenneTwisterFast;

public class Swap {
    private long realChanges;
    private long attempts;
    private int[][] pos2elem;
    private int[][] elem2rowIndexRange;
    private int[][] elem2colIndexRange;

    public long getRealChanges() {
        return realChanges;
    }

    public long getAttempts() {
        return attempts;
    }

    public double getAcceptanceRate() {
        // With zero attempts this is 0.0 / 0 and yields NaN.
        return (double) realChanges / attempts;
    }

    public int[][] getPos2Elem() {
        return pos2elem;
    }

    public int[][] getElem2RowIndexRange() {
        return elem2rowIndexRange;
    }

    public int[][] getElem2ColIndexRange() {
        return elem2colIndexRange;
    }

    public Swap(int[][] pos2elem, int[][] elem2rowIndexRange, int[][] elem2colIndexRange,
                long attempts, MersenneTwisterFast random) {
        this.attempts = attempts;
        this.pos2elem = pos2elem;
        this.elem2rowIndexRange = elem2rowIndexRange;
        this.elem2colIndexRange = elem2colIndexRange;

        int numRows = pos2elem.length;
        int numCols = pos2elem[0].length;

        int numElems = numRows * numCols;
        int[] elem2row = new int[numElems];
        int[] elem2col = new int[numElems];

        // Builds the inverse lookups; the ids must cover 0 to rows*cols-1 with one id per cell, or
        // entries go stale or out of bounds.
        for (int col = 0; col < numCols; col++) {
            for (int row = 0; row < numRows; row++) {
                elem2row[pos2elem[row][col]] = row;
                elem2col[pos2elem[row][col]] = col;
            }
        }

        // each attempt picks a random element and a partner from its allowed row-swap range
        for (long attempt = 0; attempt < attempts; attempt++) {
            int elem = random.nextInt(numElems);
            // Range bounds are inclusive and hi must be at least lo: for [3, 5], nextInt(3) gives
            // 0 to 2, so second is 3, 4 or 5.
            int second = (elem2rowIndexRange[elem][0] +
                    random.nextInt(elem2rowIndexRange[elem][1] - elem2rowIndexRange[elem][0] + 1));

            int e1Row = elem2row[elem];
            int e2Row = elem2row[second];
            int e1Col = elem2col[elem];
            int e2Col = elem2col[second];

            // Rejects a partner in the same row or column, which includes elem itself, and a
            // partner whose own row range excludes elem.
            if (e1Row == e2Row || e1Col == e2Col ||
                    !(elem2rowIndexRange[second][0] <= elem &&
                            elem <= elem2rowIndexRange[second][1])) {
                continue;
            }
            int e3 = pos2elem[e1Row][e2Col];
            int e4 = pos2elem[e2Row][e1Col];
            if (!(elem2colIndexRange[e3][0] <= e4 && e4 <= elem2colIndexRange[e3][1] &&
                    elem2colIndexRange[e4][0] <= e3 && e3 <= elem2colIndexRange[e4][1])) {
                continue;
            }

            // elem and second sit at opposite corners and e3, e4 at the other two; elem and second
            // exchange rows while e3 and e4 exchange columns.
            elem2row[elem] = e2Row;
            elem2row[second] = e1Row;

            elem2col[e3] = e1Col;
            elem2col[e4] = e2Col;

            pos2elem[e1Row][e1Col] = e3;
            pos2elem[e1Row][e2Col] = second;
            pos2elem[e2Row][e1Col] = elem;
            pos2elem[e2Row][e2Col] = e4;

            int[] tmpIntArr = elem2rowIndexRange[elem];
            elem2rowIndexRange[elem] = elem2rowIndexRange[second];
            elem2rowIndexRange[second] = tmpIntArr;

            tmpIntArr = elem2colIndexRange[e3];
            elem2colIndexRange[e3] = elem2colIndexRange[e4];
            elem2colIndexRange[e4] = tmpIntArr;
            
            realChanges++;
        }
    }
}
