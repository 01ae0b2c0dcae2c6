package com.jalreto.game.FunFair.menus;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalreto.game.FunFair.host.Host;

/** Reads what the player sees: which of two images a box of the screen shows. */
final class Screen {
    private Screen() {
    }

    /** True when the box x,y,w,h (layout coords) looks more like {@code want} than like {@code other}. */
    static boolean shows(Bitmap screen, int x, int y, int w, int h, Bitmap want, Bitmap other) {
        float k = screen.getWidth() / Host.LAYOUT_W;
        int bw = Math.round(w * k), bh = Math.round(h * k);
        Bitmap box = Bitmap.createBitmap(screen, Math.round(x * k), Math.round(y * k), bw, bh);
        return distance(box, want) < distance(box, other);
    }

    // Sum over the box of |image - screen|, weighted by the image's alpha (see-through parts count nothing).
    private static double distance(Bitmap box, Bitmap img) {
        Bitmap s = Bitmap.createScaledBitmap(img, box.getWidth(), box.getHeight(), true);
        double d = 0;
        for (int i = 0; i < box.getWidth(); i++)
            for (int j = 0; j < box.getHeight(); j++) {
                int a = s.getPixel(i, j), b = box.getPixel(i, j);
                d += Color.alpha(a) / 255.0 * (Math.abs(Color.red(a) - Color.red(b))
                        + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)));
            }
        return d;
    }
}
