/*
 * Holds a static table of four-integer rows for the smart widget, grouped by the value in the
 * first column.
 */
package com.norvitec.taghvim.aseman.widgets.smart;

public final class SmartWidgetSizes {
    /**
     * Each pair of values in the first two columns occurs in only one row, so matching both finds
     * at most one entry; the {4, 2} row sits first, outside its group.
     */
    static final int[][] sizeTable = {
            {4, 2, 1500, 800},

            {1, 1, 300, 370},
            {1, 2, 300, 770},
            {1, 3, 300, 1180},
            {1, 4, 300, 1600},
            {1, 5, 300, 2000},

            {2, 1, 800, 400},
            {2, 2, 800, 820},
            {2, 3, 800, 1580},
            {2, 4, 800, 2000},
            {2, 6, 600, 2360},

            {3, 1, 1125, 400},
            {3, 2, 1100, 820},
            {3, 3, 1000, 1100},
            {3, 4, 1100, 1700},
            {3, 6, 800, 2000},

            {4, 1, 1500, 400},
            {4, 3, 1900, 1600},
            {4, 4, 1900, 2000},

            {5, 1, 1900, 400},

            {6, 1, 2200, 400},
            {6, 2, 2250, 800},
            {6, 3, 1500, 800},

            {7, 1, 2500, 400},
    };
}
