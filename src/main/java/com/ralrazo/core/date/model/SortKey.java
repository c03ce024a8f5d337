/*
 * Holds five ints that are ordered lexicographically, with first the most significant field. Built
 * from an IntQuad, the first three fields take its year, month and day, and the caller supplies
 * the last two. matchesPrefix and isNotAfter with its flag set use only that three-field date
 * part, so keys for the same date can be grouped whatever their last two fields are.
 */
package com.ralrazo.core.date.model;

public final class SortKey {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;

    public SortKey(int i, int j, int k, int l, int i1) {
        setValues(i, j, k, l, i1);
    }

    /**
     * weekDay of intquad is dropped; i and j become fourth and fifth.
     */
    public SortKey(IntQuad intquad, int i, int j) {
        setValues(intquad.year, intquad.month, intquad.day, i, j);
    }

    private void setValues(int i, int j, int k, int l, int i1) {
        first = i;
        second = j;
        third = k;
        fourth = l;
        fifth = i1;
    }

    /**
     * Compares only the first three fields against year, month and day, ignoring fourth, fifth and
     * weekDay.
     */
    public final boolean matchesPrefix(IntQuad intquad) {
        return third == intquad.day && second == intquad.month && first == intquad.year;
    }

    // True when this key does not come after sortkey; with flag set only the first three fields are compared.
    public final boolean isNotAfter(SortKey sortkey, boolean flag) {
        // Starts true and becomes false at the first field where this key is greater. An equal
        // field passes on to the next one, and a smaller field stops with true. For example,
        // (5,3,9,0,0) against (5,4,1,0,0) stops at second, since 3 < 4, and gives true. Fully
        // equal keys also give true.
        boolean flag1 = true;
        if(first >= sortkey.first) {
            if(first > sortkey.first)
                flag1 = false;
            else
            if(second >= sortkey.second) {
                if(second > sortkey.second)
                    flag1 = false;
                else
                if(third >= sortkey.third) {
                    if(third > sortkey.third)
                        flag1 = false;
                    else
                    if(!flag && fourth >= sortkey.fourth) {
                        if(fourth > sortkey.fourth)
                            flag1 = false;
                        else
                        if(fifth >= sortkey.fifth && fifth > sortkey.fifth)
                            flag1 = false;
                    }
                }
            }
        }
        return flag1;
    }

    public final String toString() {
        return (new StringBuilder(String.valueOf(first))).append(" ").append(second).append(" ").append(third).append(" ").append(fourth).append(" ").append(fifth).toString();
    }
}
