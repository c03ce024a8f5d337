package com.ralrazo.core.event;

import android.os.Build;

public final class ColorUtil {

    /**
     * Reverses the low 24 bits of the color and sets full alpha.
     */
    public static int toNativeColor(int color) {
        // The reversed value is below 0x1000000, so subtracting wraps it into full alpha: 0x800000
        // gives 0xFF800000.
        return reverseBits(color) - 0x1000000;
    }

    // Reverses the bits of the color and darkens each channel by fade tenths, with full alpha.
    public static int fadeColor(int cachedColor, int fade) {

        int colorInt = reverseBits(cachedColor);
        int colorR = colorInt % 0x1000000 / 0x10000;
        int colorG = colorInt % 0x10000 / 0x100;
        int colorB = colorInt % 0x100;
        // A fade of 0 keeps each channel and 10 gives black; R 200 with fade 3 becomes 140.
        colorInt = 0xFF000000 + Math.max(0, colorR * (10 - fade) / 10) * 0x10000
                        + Math.max(0, colorG * (10 - fade) / 10) * 0x100
                        + Math.max(0, colorB * (10 - fade) / 10);
        return colorInt;

    }

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static int reverseBits(int colorRGB) {
        int BGR = 0;
        for (int x = 23; x >= 0; x--) {
            //(num shr x) mod 2
            BGR = (BGR * 2) + Math.abs((colorRGB >> x) % 2);
        }
        return BGR;
    }
}
