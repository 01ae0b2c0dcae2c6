package com.jalreto.game.FunFair.helpers;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;

/** Test boards written as text: one string per row (top first), one digit (piece type) per column. */
public final class Boards {
    private Boards() {
    }

    /** A board of the game's own TabHelper with these piece types, after one frame of play. */
    public static TabHelper board(String... rows) {
        TabHelper t = new TabHelper(rows[0].length(), rows.length);
        set(t.tabPerso, 0, 0, rows);
        for (Perso[] col : t.tabPerso)
            for (Perso p : col)
                p.onAction();
        return t;
    }

    /** Puts these rows of piece types on tab from column c0, row r0. */
    public static void set(Perso[][] tab, int c0, int r0, String... rows) {
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length(); c++)
                tab[c0 + c][r0 + r].setType(rows[r].charAt(c) - '0');
        Perso.freeze = false;
        Perso.noTouch = false;
        App.soundPlaying = false;
    }

    /**
     * The board as rows joined by '/': '.' an empty (disabled) cell, '+' a piece being dropped in,
     * 'B' bomb, 'C' colour bomb, 'X' cross, else the piece type.
     */
    public static String show(TabHelper t) {
        Perso[][] tab = t.tabPerso;
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < tab[0].length; r++) {
            if (r > 0)
                sb.append('/');
            for (Perso[] col : tab) {
                Perso p = col[r];
                sb.append(!p.enabled ? '.' : p.isFilling() ? '+' : p.getBonus() >= 0 && p.getBonus() < 3
                        ? "BCX".charAt(p.getBonus()) : (char) ('0' + p.getType()));
            }
        }
        return sb.toString();
    }
}
