/*
 * Bomb tutorial that reveals four bomb icons, a help label and three animated panels along a
 * timeline kept by two counters. Both counters rise by one per onAction. A touch or Next click
 * jumps tick to the next milestone up to 480, and one more click closes the layout. tick2 loops
 * from 0 to 480 and alone drives the panel frames. Milestones tested on either counter reveal
 * their icon as soon as tick is pushed onto them.
 */
package com.jalreto.game.FunFair.layoutsEx.tuto;

import android.graphics.Paint;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layouts.LayoutTuto;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.TouchScreen;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public final class LayoutTutoBonusEx extends LayoutTuto {
    Paint shadow = new Paint();

    public LayoutTutoBonusEx() {
        shadow.setColor(0x80000000);
    }

	/**
	 * tick follows taps and never wraps; tick2 restarts at 0 after 480.
	 */
	int tick,tick2;
	
	@Override
	public void onEnter()
	{
        System.gc();
        super.onEnter();
        this.tick = 0;
        this.tick2 = 0;
        this.BtnNext.setText(App.context.getString(R.string.btnNext));
        this.bomb.hide();
        this.colorbomb.hide();
        this.crossbomb.hide();
        this.coloredcrossbomb.hide();
        this.LabelHelp.hide();
        // All three panels restart at index 46 on entry and are replaced once their milestone is
        // reached.
        this.contentHautRight.release();
        this.contentHautRight = new ManagedBitmap(46);
        this.contentHautLeft.release();
        this.contentHautLeft = new ManagedBitmap(46);
        this.contentBas.release();
        this.contentBas = new ManagedBitmap(46);
        LabelHelp.hide();
	}
		
	@Override
	public void onAction()
	{
		// The base update runs before the readiness check here, unlike in onRender.
		super.onAction();
		
		if (!isReady()) return;
		
		// Example: at tick 100 a tap sets tick to 150, so colorbomb appears and the right panel
		// loads 231 in the same frame. Targets 50, 90, 180, 220, 310 and 340 have no tick check of
		// their own, so landing on them only advances the counter.
		if (TouchScreen.eventDown || BtnNext.onClick) {
			if (tick < 30)
				tick = 30;
			else if (tick < 50)
				tick = 50;
			else if (tick < 90)
				tick = 90;
			else if (tick < 150)
				tick = 150;
			else if (tick < 180)
				tick = 180;
			else if (tick < 220)
				tick = 220;
			else if (tick < 280)
				tick = 280;
			else if (tick < 310)
				tick = 310;
			else if (tick < 340)
				tick = 340;
			else if (tick < 350)
				tick = 350;
			else if (tick < 410)
				tick = 410;
			else if (tick < 480)
				tick = 480;
			else {
				// Returns before the counters advance, so nothing else in this frame runs after
				// onLeave.
				this.hide();
				this.onLeave();
				this.enabled = false;
				return;
			}
		}
		
		if (tick == 30 || tick2 == 30) {
			bomb.show();
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(225);
		}
			
		// Left panel frames change every 10 frames of tick2, from 50 to 90. The right and bottom
		// panels follow the same pattern later in the loop.
		if (tick2 == 50) {
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(226);
		}
		
		if (tick2 == 60) {
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(227);
		}
		
		if (tick2 == 70) {
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(228);
		}
		
		if (tick2 == 80) {
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(229);
		}
		
		if (tick2 == 90) {
			contentHautLeft.release();
			contentHautLeft = new ManagedBitmap(230);
		}
		
		if (tick == 150 || tick2 == 150) {
			colorbomb.show();
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(231);
		}
		
		
		if (tick2 == 180) {
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(232);
		}
		
		if (tick2 == 190) {
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(233);
		}
		
		if (tick2 == 200) {
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(234);
		}
		
		if (tick2 == 210) {
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(235);
		}
		
		if (tick2 == 220) {
			contentHautRight.release();
			contentHautRight = new ManagedBitmap(236);
		}
		
		if (tick == 280 || tick2 == 280) {
			coloredcrossbomb.show();
			contentBas.release();
			contentBas = new ManagedBitmap(237);
		}
		
		if (tick2 == 310) {
			contentBas.release();
			contentBas = new ManagedBitmap(238);
		}


		if (tick2 == 320) {
			contentBas.release();
			contentBas = new ManagedBitmap(239);
		}
		
		if (tick2 == 330) {
			contentBas.release();
			contentBas = new ManagedBitmap(240);
		}
		
		if (tick2 == 340) {
			contentBas.release();
			contentBas = new ManagedBitmap(241);
		}
		
		if (tick == 350 || tick2 == 350) {
			contentBas.release();
			contentBas = new ManagedBitmap(242);
			crossbomb.show();
		}
		
		if (tick == 410 || tick2 == 410) {
			LabelHelp.show();
		}
		
		// From 480 the button reads OK, and the next tap falls to the else branch that closes the
		// layout.
		if (tick == 480 || tick2 == 480) {
			this.BtnNext.setText(App.context.getString(R.string.res_ok));
		}
		
		tick++;
		tick2++;
		// tick2 reaches 481 here and wraps, so each panel animation replays every 481 frames and a
		// collection is requested at that point.
		if (tick2 > 480) {
			System.gc();
			tick2 = 0;
		}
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
        contentHautLeft.release();
        contentHautRight.release();
        contentBas.release();
        cadre.release();
        super.onLeave();
        System.gc();
	}
}
