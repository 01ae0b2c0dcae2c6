/*
 * LayoutSurvie overlay that draws a half-transparent black paint before the base layout renders
 * and releases the cadre bitmap before the base onLeave. onEnter and onAction only forward to the
 * base class.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Paint;

import com.jalreto.game.FunFair.layouts.LayoutSurvie;
import com.jalreto.game.engine.Game;

public final class LayoutSurvieEx extends LayoutSurvie {
    Paint shadow = new Paint();

    public LayoutSurvieEx() {
        shadow.setColor(0x80000000);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
    }

    @Override
    public void onAction()
    {
        super.onAction();
    }

    @Override
    public void onRender()
    {
        if (!isReady()) return;

        Game.drawPaint(shadow);
        super.onRender();
    }

    @Override
    public void onLeave()
    {
        cadre.release();
        super.onLeave();
    }
}
