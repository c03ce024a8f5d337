/*
 * Holds a date's four int parts in public fields that callers read and write directly. An instance
 * is built from four values or copied from another, and is compared or printed field by field.
 */
package com.ralrazo.core.date.model;

// A mutable group of four ints: a date as year, month, day and week day.
public final class IntQuad {
    public int year;
    public int month;
    public int day;
    public int weekDay;

    public IntQuad(int i, int j, int k, int l) {
        setValues(i, j, k, l);
    }

    /**
     * Copies the four fields of intquad. The two objects then change independently.
     */
    public IntQuad(IntQuad intquad) {
        copyFrom(intquad);
    }

    private void setValues(int i, int j, int k, int l) {
        year = i;
        month = j;
        day = k;
        weekDay = l;
    }

    public final void copyFrom(IntQuad intquad) {
        setValues(intquad.year, intquad.month, intquad.day, intquad.weekDay);
    }

    /**
     * All four fields must match, weekDay included, so two equal dates with different weekDay
     * values are not the same.
     */
    public final boolean sameAs(IntQuad intquad) {
        return intquad.day == day && intquad.month == month && intquad.year == year && intquad.weekDay == weekDay;
    }

    /**
     * Fields are joined by single spaces in year, month, day, weekDay order; for example 1, 2, 3,
     * 4 gives "1 2 3 4".
     */
    public final String toString() {
        return (new StringBuilder(String.valueOf(year))).append(" ").append(month).append(" ").append(day).append(" ").append(weekDay).toString();
    }
}
