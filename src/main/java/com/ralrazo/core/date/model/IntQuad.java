package com.ralrazo.core.date.model;

// A mutable group of four ints.
public final class IntQuad {
    public int first;
    public int second;
    public int third;
    public int fourth;

    public IntQuad(int i, int j, int k, int l) {
        setValues(i, j, k, l);
    }

    /**
     * Copies the four values, so later changes to either object do not affect the other.
     */
    public IntQuad(IntQuad intquad) {
        copyFrom(intquad);
    }

    private void setValues(int i, int j, int k, int l) {
        first = i;
        second = j;
        third = k;
        fourth = l;
    }

    public final void copyFrom(IntQuad intquad) {
        setValues(intquad.first, intquad.second, intquad.third, intquad.fourth);
    }

    /**
     * Field-by-field equality of all four values; intquad must not be null.
     */
    public final boolean sameAs(IntQuad intquad) {
        return intquad.third == third && intquad.second == second && intquad.first == first && intquad.fourth == fourth;
    }

    public final String toString() {
        return (new StringBuilder(String.valueOf(first))).append(" ").append(second).append(" ").append(third).append(" ").append(fourth).toString();
    }
}
