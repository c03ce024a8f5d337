package com.norvitec.taghvim.aseman.data;

import com.norvitec.taghvim.aseman.R;

/**
 * Main's background images. The row is the choice stored under "__BACKGROUND_SETTING_v5.0.0_"
 * (the order of R.array.background_names: sky, mountain, sea, plain colour); the column is the
 * screen-width bucket: up to 420 px, 421-650, 651-810, above 810.
 */
public final class BackgroundImages {

    public static int[][] images = {
            {R.drawable.background_1_1, R.drawable.background_1_2, R.drawable.background_1_3, R.drawable.background_1_4},
            {R.drawable.background_2_1, R.drawable.background_2_2, R.drawable.background_2_3, R.drawable.background_2_4},
            {R.drawable.background_3_1, R.drawable.background_3_2, R.drawable.background_3_3, R.drawable.background_3_4},
            {R.drawable.background_4_1, R.drawable.background_4_2, R.drawable.background_4_3, R.drawable.background_4_4}
    };
}
