/*
 * Column tutorial on LayoutTuto2, paced by one counter, tick, that rises once per onAction after
 * the base update. A touch or Next click jumps tick to the next milestone (30, 130, 220, up to
 * 350), and a click beyond 350 hides, leaves and disables the layout. At each milestone the
 * matching bitmaps are swapped, with the old one released first, and the text or button label is
 * updated.
 */
package com.jalreto.game.FunFair.layoutsEx.tuto;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layouts.LayoutTuto2;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.TouchScreen;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public final class LayoutTutoColonneEx extends LayoutTuto2 {
    Paint shadow = new Paint();

    public LayoutTutoColonneEx() {
        shadow.setColor(Color.BLACK);
        shadow.setAlpha(200);
    }

	/**
	 * Timeline position; it is reset on entry and never wraps.
	 */
	int tick;
	
	@Override
	public void onEnter()
	{
        super.onEnter();
        tick = 0;
        // Entry shows back image 250 and blanks example, bar and arrow2 with index 46.
        back.release();
        back = new ManagedBitmap(250);
        example.release();
        example = new ManagedBitmap(46);
        bar.release();
        bar = new ManagedBitmap(46);
        arrow2.release();
        arrow2 = new ManagedBitmap(46);
        BtnNext.setText(App.context.getString(R.string.btnNext));
	}
	
	@Override
	public void onAction()
	{
		super.onAction();
		if (!isReady()) return;
                // Replay rewinds to 30 and blanks the example. Unless a tap in the same frame
                // moves tick on, the tick == 30 block below then restores the intro text and back
                // image.
                if(BtnReplay.onClick){
                    tick=30;
                    example.release();
                    example = new ManagedBitmap(46);
                }
		if (TouchScreen.eventDown || BtnNext.onClick) {
			if (tick < 30)
				tick = 30;
			else if (tick < 130)
				tick = 130;
			else if (tick < 220)
				tick = 220;
                        else if (tick < 240)
                                tick = 240;
                        else if (tick < 260)
                                tick = 260;
                        else if (tick < 280)
                                tick = 280;
                        else if (tick < 300)
                                tick = 300;
                        else if (tick < 320)
                                tick = 320;
                        else if (tick < 350)
                                tick = 350;                                                                
			else {
				this.hide();
				this.onLeave();
				this.enabled = false;
			}
		}
		
		if (tick == 30) {
			back.release();
			back = new ManagedBitmap(250);
			content.setText(App.context.getString(R.string.tuto));
		}			
			
		// At 130 the back and arrow are cleared, and the first example frame, 243, appears with
		// the tuto4 text.
		if (tick == 130) {
			back.release();
			back = new ManagedBitmap(46);
			example.release();
			example = new ManagedBitmap(243);
			arrow.release();
			arrow = new ManagedBitmap(46);
			content.setText(App.context.getString(R.string.tuto4));
		}
                
		// Without taps, frames 244-249 advance every 20 ticks from 220 to 320; a tap jumps
		// straight to the next of these.
		if (tick == 220) {
			example.release();
			example = new ManagedBitmap(244);
		}
                if (tick == 240) {
                        example.release();
                        example = new ManagedBitmap(245);
                }
                if (tick == 260) {
                        example.release();
                        example = new ManagedBitmap(246);
                }
                if (tick == 280) {
                        example.release();
                        example = new ManagedBitmap(247);
                }
                if (tick == 300) {
                        example.release();
                        example = new ManagedBitmap(248);
                }
                if (tick == 320) {
                        example.release();
                        example = new ManagedBitmap(249);
                }
                // At 350 the button turns to OK, and a tap from here reaches the closing else
                // branch.
                if (tick == 350) {
                        this.BtnNext.setText(App.context.getString(R.string.res_ok));
                }

                
		tick++;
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
        // Releases all five bitmaps this class swaps, before the base onLeave runs.
        back.release();
        example.release();
        arrow2.release();
        arrow.release();
        bar.release();
        super.onLeave();
        System.gc();
	}
}
