package com.jalreto.game.FunFair.layouts;

import com.jalreto.game.engine.Game;

public final class LayoutUtils
{
    /**
     * Converting 'int' into current resolution.
     */
    public static int s(int i)
    {
        // The cast truncates toward zero: at a multiplier of 1.5, 108 gives 162 and -57 gives -85.
        return (int) (i * Game.getMultiplier());
    }
}
