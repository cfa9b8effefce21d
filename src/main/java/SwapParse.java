/*
 * Runs the same randomizing rectangle moves as the dense grid, but over a sparse set of elements,
 * each with its own row and column, so cells may be empty. Occupied cells are indexed in a hash
 * map keyed by column-major position. Each attempt picks a row move or a column move with equal
 * chance and tests range membership. It then applies a sparse move when both other corners are
 * empty, or a full four-element move when both are occupied. The helpers keep elem2row, elem2col,
 * the map and the range tables consistent and count accepted moves.
 */
import gnu.trove.TLongIntHashMap;
import org.scijava.util.MersenneTwisterFast;

public class SwapParse {
    private long realChanges;
    private long attempts;
    /**
     * Row count used as the key stride; held as long so the key product is computed without int
     * overflow.
     */
    private long rows;
    private int[] elem2row;
    private int[] elem2col;
    private int[][] elem2rowIndexRange;
    private int[][] elem2colIndexRange;

    // column-major key of a (row, col) position
    private long elemLongPosition(long row, long col) {
        // Unique per cell only while 0 <= row < rows; for example, rows = 4 with row 2 and col 3
        // gives 2 + 12 = 14.
        return row + rows * col;
    }

    public long getRealChanges() {
        return realChanges;
    }

    public long getAttempts() {
        return attempts;
    }

    public double getAcceptanceRate() {
        return (double) realChanges / attempts;
    }

    public int[] getElem2Row() {
        return elem2row;
    }

    public int[] getElem2Col() {
        return elem2col;
    }

    public int[][] getElem2RowIndexRange() {
        return elem2rowIndexRange;
    }

    public int[][] getElem2ColIndexRange() {
        return elem2colIndexRange;
    }

    public SwapParse(int[] elem2row, int[] elem2col, int[][] elem2rowIndexRange, int[][] elem2colIndexRange,
                     long rows, long attempts, MersenneTwisterFast random) {
        this.attempts = attempts;
        this.rows = rows;
        this.elem2row = elem2row;
        this.elem2col = elem2col;
        this.elem2rowIndexRange = elem2rowIndexRange;
        this.elem2colIndexRange = elem2colIndexRange;

        // Each element must sit in its own cell: if two share a position, put keeps only the
        // later, higher-numbered id.
        int numElems = elem2row.length;
        TLongIntHashMap pos2elem = new TLongIntHashMap(2*numElems);
        for (int elem = 0; elem < numElems; elem++) {
            pos2elem.put(elemLongPosition(elem2row[elem], elem2col[elem]),elem);
        }

        for (long attempt = 0; attempt < attempts; attempt++) {
            // An attempt counts toward attempts even when it changes nothing.
            if (random.nextInt(2) == 0) {
                //swap rows (byrow)
                int elem = random.nextInt(numElems);
                int second = (elem2rowIndexRange[elem][0] +
                        random.nextInt(elem2rowIndexRange[elem][1] - elem2rowIndexRange[elem][0] + 1));

                int e1Row = elem2row[elem];
                int e2Row = elem2row[second];
                int e1Col = elem2col[elem];
                int e2Col = elem2col[second];

                if (e1Row == e2Row || e1Col == e2Col ||
                        !(elem2rowIndexRange[second][0] <= elem &&
                                elem <= elem2rowIndexRange[second][1])) {
                    continue;
                }

                boolean e1RowE2ColOccupied = pos2elem.containsKey(elemLongPosition(e1Row, e2Col));
                boolean e2RowE1ColOccupied = pos2elem.containsKey(elemLongPosition(e2Row, e1Col));
                // If exactly one of the two other corners is occupied, neither branch runs and the
                // attempt is dropped.
                if (!e1RowE2ColOccupied && !e2RowE1ColOccupied) { // sparse swap
                    performSparseRowSwap(pos2elem, elem, second, e1Row, e2Row, e1Col, e2Col);
                } else if (e1RowE2ColOccupied && e2RowE1ColOccupied) {
                    // Both corners are occupied, so e3 and e4 must accept each other by column
                    // range before the move happens.
                    int e3 = pos2elem.get(elemLongPosition(e1Row, e2Col));
                    int e4 = pos2elem.get(elemLongPosition(e2Row, e1Col));
                    if (!(elem2colIndexRange[e3][0] <= e4 && e4 <= elem2colIndexRange[e3][1] &&
                            elem2colIndexRange[e4][0] <= e3 && e3 <= elem2colIndexRange[e4][1])) {
                        continue;
                    }
                    performFullSwap(pos2elem, elem, second, e3, e4, e1Row, e2Row, e1Col, e2Col);
                }
            } else {
                //swap columns (bycol)
                int elem = random.nextInt(numElems);
                // Mirrors the row move using column ranges; on a full move, e3 and e4 must accept
                // each other by row range instead.
                int second = (elem2colIndexRange[elem][0] +
                        random.nextInt(elem2colIndexRange[elem][1] - elem2colIndexRange[elem][0] + 1));

                int e1Row = elem2row[elem];
                int e2Row = elem2row[second];
                int e1Col = elem2col[elem];
                int e2Col = elem2col[second];

                if (e1Row == e2Row || e2Col == e1Col ||
                        !(elem2colIndexRange[second][0] <= elem &&
                                elem <= elem2colIndexRange[second][1])) {
                    continue;
                }

                boolean e1RowE2ColOccupied = pos2elem.containsKey(elemLongPosition(e1Row, e2Col));
                boolean e2RowE1ColOccupied = pos2elem.containsKey(elemLongPosition(e2Row, e1Col));
                if (!e1RowE2ColOccupied && !e2RowE1ColOccupied) {
                    // Column arguments are passed as e2Col, e1Col to match the helper's parameter
                    // order, so elem moves to e2Col and second moves to e1Col.
                    performSparseColSwap(pos2elem, elem, second, e1Row, e2Row, e2Col, e1Col);
                } else if (e1RowE2ColOccupied && e2RowE1ColOccupied) {
                    int e3 = pos2elem.get(elemLongPosition(e1Row, e2Col));
                    int e4 = pos2elem.get(elemLongPosition(e2Row, e1Col));
                    if (!(elem2rowIndexRange[e3][0] <= e4 && e4 <= elem2rowIndexRange[e3][1] &&
                            elem2rowIndexRange[e4][0] <= e3 && e3 <= elem2rowIndexRange[e4][1])) {
                        continue;
                    }
                    // Roles are shifted so the same helper serves here: e3 and e4 change rows, and
                    // elem and second change columns. Tracing the first put, cell (e1Row, e2Col)
                    // receives elem.
                    performFullSwap(pos2elem, e3, e4, elem, second, e1Row, e2Row, e2Col, e1Col);
                }
            }

        }
    }


    /**
     * Expects e1 at (e1Row, e1Col), e2 at (e2Row, e2Col), e3 at (e1Row, e2Col) and e4 at (e2Row,
     * e1Col). Afterwards e1 and e2 have exchanged rows and e3 and e4 have exchanged columns; each
     * put overwrites an existing key, so the map size is unchanged.
     */
    private void performFullSwap(TLongIntHashMap pos2elem, int e1, int e2, int e3, int e4, int e1Row, int e2Row, int e1Col, int e2Col) {
        elem2row[e1] = e2Row;
        elem2row[e2] = e1Row;

        elem2col[e3] = e1Col;
        elem2col[e4] = e2Col;

        pos2elem.put(elemLongPosition(e1Row, e1Col), e3);
        pos2elem.put(elemLongPosition(e1Row, e2Col), e2);
        pos2elem.put(elemLongPosition(e2Row, e1Col), e1);
        pos2elem.put(elemLongPosition(e2Row, e2Col), e4);

        // Only e1 and e2 changed rows and only e3 and e4 changed columns, so only those pairs
        // exchange range arrays, by reference.
        int[] tmpIntArr = elem2rowIndexRange[e1];
        elem2rowIndexRange[e1] = elem2rowIndexRange[e2];
        elem2rowIndexRange[e2] = tmpIntArr;

        tmpIntArr = elem2colIndexRange[e3];
        elem2colIndexRange[e3] = elem2colIndexRange[e4];
        elem2colIndexRange[e4] = tmpIntArr;

        realChanges++;
    }
    /**
     * Moves e1 to e2Row within its column and e2 to e1Row within its column, into the two empty
     * corners. The four keys are distinct because the rows differ and the columns differ, so the
     * order of removes and puts does not matter.
     */
    private void performSparseRowSwap(TLongIntHashMap pos2elem, int e1, int e2, int e1Row, int e2Row, int e1Col, int e2Col) {
        elem2row[e1] = e2Row;
        elem2row[e2] = e1Row;

        pos2elem.remove(elemLongPosition(e1Row, e1Col));
        pos2elem.put(elemLongPosition(e1Row, e2Col), e2);
        pos2elem.put(elemLongPosition(e2Row, e1Col), e1);
        pos2elem.remove(elemLongPosition(e2Row, e2Col));

        int[] tmpIntArr = elem2rowIndexRange[e1];
        elem2rowIndexRange[e1] = elem2rowIndexRange[e2];
        elem2rowIndexRange[e2] = tmpIntArr;
        realChanges++;
    }

    /**
     * Moves e1 along its row to e2Col and e2 along its row to e1Col, vacating their old cells; row
     * lookups and row ranges are untouched.
     */
    private void performSparseColSwap(TLongIntHashMap pos2elem, int e1, int e2, int e1Row, int e2Row, int e2Col, int e1Col) {
        elem2col[e1] = e2Col;
        elem2col[e2] = e1Col;

        pos2elem.put(elemLongPosition(e1Row, e2Col), e1);
        pos2elem.remove(elemLongPosition(e1Row, e1Col));
        pos2elem.put(elemLongPosition(e2Row, e1Col), e2);
        pos2elem.remove(elemLongPosition(e2Row, e2Col));

        int[] tmpIntArr = elem2colIndexRange[e1];
        elem2colIndexRange[e1] = elem2colIndexRange[e2];
        elem2colIndexRange[e2] = tmpIntArr;

        realChanges++;
    }
}
