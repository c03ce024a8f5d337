/*
 * Supplies theme values and notification preferences: four color ints per theme index from a fixed
 * table, day-number drawable ids chosen by day and style, and several settings read from Prefs
 * with defaults. Only the constant table is kept between calls. Every preference getter reads
 * Prefs each time, and getDrawableResource rebuilds its list on each call.
 */
package com.norvitec.taghvim.aseman.theme;

import com.norvitec.taghvim.aseman.R;

import java.util.ArrayList;
import java.util.List;

import net.belnetro.util.Prefs;

public final class ThemeSettings {

	/**
	 * Thirty-two rows, one per theme index from 0 to 31. The getters below read the four columns
	 * as primary, secondary, accent and background. An index outside 0..31 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] colorTable = { { -15653327, -14399388, -1, -4144960 }, { -16563364, -9135964, -1, -1 }, { -16777216, -14862527, -1, -4144960 }, { -16777216, -13948117, -1,
			-4144960 }, { -1293519, -6540503, -1, -1 }, { -13460079, -16624822, -1, -1 }, { -15198184, -16777216, -1, -4144960 }, { 0, 1145324612, -1, -4144960 },

	{ -14342875, -14342875, -1, -4144960 }, { -1, -16777216, -16777216, -16777216 }, { -14273992, -9932684, -1, -4144960 }, { 0, -10453621, -14869219, -10000537 }, { -526345, -11250604, -13290187,
			-11250604 }, { -12869441, -15503731, -1, -1 }, { -1513240, -11250604, -13948117, -11250604 }, { -12566464, -11842741, -1, -4144960 }, { -14273992, -14820392, -1, -4144960 }, { -16181201,
			-12818014, -1, -4144960 }, { -11927038, -7338233, -1, -4144960 }, { 0, 0, -1, -1 }, { -16091330, -8670141, -1, -1 }, { -3137756, -815848, -1,
			-1 }, { -1154024, -471731, -1, -1 }, { -11767900, -14208456, -1, -1 }, { -2281097, -6946240, -1, -1 }, { -15505740, -16112322, -1, -1 }, { -15842489, -13784222, -1, -1 }, { -1643795,
			-12939044, -15778974, -14593926 }, { -1643795, -13476476, -13476476, -9795164 }, { 0, -15884293, -16777216, -11711155 }, { -14208456, -13024695, -328966, -3420978 }, { -1248268, -9520180,
			-12020314, -12020314 }

	};

	/**
	 * All four color getters take the same index i, so one theme number selects a whole row.
	 */
	public static int getPrimaryColor(int i) {
		return colorTable[i][0];
	}

	public static int getSecondaryColor(int i) {
		return colorTable[i][1];
	}

	public static int getAccentColor(int i) {
		return colorTable[i][2];
	}

	public static int getBackgroundColor(int i) {
		return colorTable[i][3];
	}

	public static int getCalendarStyle() {
        // Returns 0 when nothing has been stored.
        return Prefs.getInt2("__NotificationCalendarStyle__v4.0.0__", Integer.valueOf(0));
	}

	// day-number icons, 31 per style; i is the day (1-31), n the style
	static int getDrawableResource(int i, int n) {

        // The list holds 93 ids in three blocks of 31, each in day order: the iran_sans_bold
        // drawables, then iran_sans_fill, then roboto.
        final List<Integer> DAY = new ArrayList();
		DAY.add(R.drawable.iran_sans_bold_1);
		DAY.add(R.drawable.iran_sans_bold_2);
		DAY.add(R.drawable.iran_sans_bold_3);
		DAY.add(R.drawable.iran_sans_bold_4);
		DAY.add(R.drawable.iran_sans_bold_5);
		DAY.add(R.drawable.iran_sans_bold_6);
		DAY.add(R.drawable.iran_sans_bold_7);
		DAY.add(R.drawable.iran_sans_bold_8);
		DAY.add(R.drawable.iran_sans_bold_9);
		DAY.add(R.drawable.iran_sans_bold_10);
		DAY.add(R.drawable.iran_sans_bold_11);
		DAY.add(R.drawable.iran_sans_bold_12);
		DAY.add(R.drawable.iran_sans_bold_13);
		DAY.add(R.drawable.iran_sans_bold_14);
		DAY.add(R.drawable.iran_sans_bold_15);
		DAY.add(R.drawable.iran_sans_bold_16);
		DAY.add(R.drawable.iran_sans_bold_17);
		DAY.add(R.drawable.iran_sans_bold_18);
		DAY.add(R.drawable.iran_sans_bold_19);
		DAY.add(R.drawable.iran_sans_bold_20);
		DAY.add(R.drawable.iran_sans_bold_21);
		DAY.add(R.drawable.iran_sans_bold_22);
		DAY.add(R.drawable.iran_sans_bold_23);
		DAY.add(R.drawable.iran_sans_bold_24);
		DAY.add(R.drawable.iran_sans_bold_25);
		DAY.add(R.drawable.iran_sans_bold_26);
		DAY.add(R.drawable.iran_sans_bold_27);
		DAY.add(R.drawable.iran_sans_bold_28);
		DAY.add(R.drawable.iran_sans_bold_29);
		DAY.add(R.drawable.iran_sans_bold_30);
		DAY.add(R.drawable.iran_sans_bold_31);

		DAY.add(R.drawable.iran_sans_fill_1);
		DAY.add(R.drawable.iran_sans_fill_2);
		DAY.add(R.drawable.iran_sans_fill_3);
		DAY.add(R.drawable.iran_sans_fill_4);
		DAY.add(R.drawable.iran_sans_fill_5);
		DAY.add(R.drawable.iran_sans_fill_6);
		DAY.add(R.drawable.iran_sans_fill_7);
		DAY.add(R.drawable.iran_sans_fill_8);
		DAY.add(R.drawable.iran_sans_fill_9);
		DAY.add(R.drawable.iran_sans_fill_10);
		DAY.add(R.drawable.iran_sans_fill_11);
		DAY.add(R.drawable.iran_sans_fill_12);
		DAY.add(R.drawable.iran_sans_fill_13);
		DAY.add(R.drawable.iran_sans_fill_14);
		DAY.add(R.drawable.iran_sans_fill_15);
		DAY.add(R.drawable.iran_sans_fill_16);
		DAY.add(R.drawable.iran_sans_fill_17);
		DAY.add(R.drawable.iran_sans_fill_18);
		DAY.add(R.drawable.iran_sans_fill_19);
		DAY.add(R.drawable.iran_sans_fill_20);
		DAY.add(R.drawable.iran_sans_fill_21);
		DAY.add(R.drawable.iran_sans_fill_22);
		DAY.add(R.drawable.iran_sans_fill_23);
		DAY.add(R.drawable.iran_sans_fill_24);
		DAY.add(R.drawable.iran_sans_fill_25);
		DAY.add(R.drawable.iran_sans_fill_26);
		DAY.add(R.drawable.iran_sans_fill_27);
		DAY.add(R.drawable.iran_sans_fill_28);
		DAY.add(R.drawable.iran_sans_fill_29);
		DAY.add(R.drawable.iran_sans_fill_30);
		DAY.add(R.drawable.iran_sans_fill_31);

		DAY.add(R.drawable.roboto_1);
		DAY.add(R.drawable.roboto_2);
		DAY.add(R.drawable.roboto_3);
		DAY.add(R.drawable.roboto_4);
		DAY.add(R.drawable.roboto_5);
		DAY.add(R.drawable.roboto_6);
		DAY.add(R.drawable.roboto_7);
		DAY.add(R.drawable.roboto_8);
		DAY.add(R.drawable.roboto_9);
		DAY.add(R.drawable.roboto_10);
		DAY.add(R.drawable.roboto_11);
		DAY.add(R.drawable.roboto_12);
		DAY.add(R.drawable.roboto_13);
		DAY.add(R.drawable.roboto_14);
		DAY.add(R.drawable.roboto_15);
		DAY.add(R.drawable.roboto_16);
		DAY.add(R.drawable.roboto_17);
		DAY.add(R.drawable.roboto_18);
		DAY.add(R.drawable.roboto_19);
		DAY.add(R.drawable.roboto_20);
		DAY.add(R.drawable.roboto_21);
		DAY.add(R.drawable.roboto_22);
		DAY.add(R.drawable.roboto_23);
		DAY.add(R.drawable.roboto_24);
		DAY.add(R.drawable.roboto_25);
		DAY.add(R.drawable.roboto_26);
		DAY.add(R.drawable.roboto_27);
		DAY.add(R.drawable.roboto_28);
		DAY.add(R.drawable.roboto_29);
		DAY.add(R.drawable.roboto_30);
		DAY.add(R.drawable.roboto_31);

		// Day i is one-based and style n zero-based. For i = 5 and n = 1 the index is 5 + 31 - 1 =
		// 35, the fifth entry of the second block, which is iran_sans_fill_5. If i = 32 and n = 0,
		// the index 31 lands on iran_sans_fill_1, and i = 0 with n = 0 gives -1, which throws.
		return DAY.get(i + n * 31 - 1);
	}

	static boolean isNotificationEnabled() {
		// Enabled by default when no value is stored.
		return Prefs.getBoolean2("__NotificationSETTING_ENABLE__v4.5.0__", Boolean.valueOf(true));
	}

	static boolean isCalendarStateEnabled() {
		// Off by default.
		return Prefs.getBoolean2("__NotificationCalendarState__", Boolean.valueOf(false));
	}

	// falls back to 0 when the stored type is outside 0..2
	static int getNotificationCalendarType() {
		int NotificationCalendarTypeID = Prefs.getInt2("__NotificationCalendarType_v4.5.0___", Integer.valueOf(0));
		// For example, a stored 2 is returned as is, while a stored 3 or -1 yields 0.
		return NotificationCalendarTypeID >= 0 && NotificationCalendarTypeID <= 2 ? Prefs.getInt2("__NotificationCalendarType_v4.5.0___", Integer.valueOf(0)) : 0 ;
	}

	static int getPrayerStyle() {
		// Defaults to style 0 when nothing is stored.
		return Prefs.getInt2("__NotificationPrayerStyle__v4.2.0__", Integer.valueOf(0));
	}

}
