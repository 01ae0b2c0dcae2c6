/*
 * Row tutorial on LayoutTuto2 with a longer tick timeline. tick rises once per onAction, a touch
 * or Next click jumps it to the next milestone between 30 and 700, and a click beyond 700 hides,
 * leaves and disables the layout. The timeline has an intro at 30, example frames 251-258 from 130
 * to 340, a second explanation at 460 with arrow on index 187, and a bar phase at 600 and 650
 * where arrow2 takes index 187 instead. Each milestone releases the bitmap it replaces before
 * loading the next one.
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

public final class LayoutTutoLigneEx extends LayoutTuto2 {
    Paint shadow = new Paint();

    public LayoutTutoLigneEx() {
        shadow.setColor(Color.BLACK);
        shadow.setAlpha(200);
    }

	/**
	 * Timeline position: reset on entry, rewound to 30 by Replay, and never wrapped.
	 */
	int tick;
	
	@Override
	public void onEnter()
	{
        super.onEnter();
        tick = 0;
        // Entry blanks example, bar and arrow2 with index 46. This class first assigns back and
        // arrow at milestones 30 and 130.
        example.release();
        example = new ManagedBitmap(46);
        bar.release();
        bar = new ManagedBitmap(46);
        arrow2.release();
        arrow2 = new ManagedBitmap(46);
        this.BtnNext.setText(App.context.getString(R.string.btnNext));
	}
	
	@Override
	public void onAction()
	{
		super.onAction();
		if (!isReady()) return;
		// Replay goes back to the first milestone and resets the example, bar and second arrow to
		// the index set on entry.
		if(BtnReplay.onClick){
                    tick=30;
                    example.release();
                    example = new ManagedBitmap(46);
                    bar.release();
                    bar = new ManagedBitmap(46);
                    arrow2.release();
                    arrow2 = new ManagedBitmap(46);
                }
		// Example: at tick 400 a tap sets tick to 460, so the same frame swaps in back 260, arrow
		// 187 and the tutobis text.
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
                        else if (tick < 340)
                                tick = 340;
                        else if (tick < 460)
                                tick = 460;
                        else if (tick < 600)
                                tick = 600;            
                        else if (tick < 650)
                                tick = 650;   
                        else if (tick < 700)
                                tick = 700;                                                                                                                                                           
			else {
				this.hide();
				this.onLeave();
				this.enabled = false;
			}
		}
		
		if (tick == 30) {
			back.release();
			back = new ManagedBitmap(259);
			content.setText(App.context.getString(R.string.tuto));
		}			
			
		// At 130 the intro back and arrow are cleared, and the example frames start with the tuto2
		// text.
		if (tick == 130) {
			arrow.release();
			arrow = new ManagedBitmap(46);
                        back.release();
                        back = new ManagedBitmap(46);
			example.release();
			example = new ManagedBitmap(251);
			content.setText(App.context.getString(R.string.tuto2));
		}
                
		// Frames 252-258 follow every 20 ticks from 220 to 340 when no tap intervenes.
		if (tick == 220) {
			example.release();
			example = new ManagedBitmap(252);
		}
                if (tick == 240) {
                        example.release();
                        example = new ManagedBitmap(253);
                }
                if (tick == 260) {
                        example.release();
                        example = new ManagedBitmap(254);
                }
                if (tick == 280) {
                        example.release();
                        example = new ManagedBitmap(255);
                }
                if (tick == 300) {
                        example.release();
                        example = new ManagedBitmap(256);
                }
                if (tick == 320) {
                        example.release();
                        example = new ManagedBitmap(257);
                }
                if (tick == 340) {
                        example.release();
                        example = new ManagedBitmap(258);
                }
                // Between 340 and 460, frame 258 stays on screen for 120 ticks unless a tap skips
                // ahead.
                if (tick == 460) {
                    example.release();
                    example = new ManagedBitmap(46);                
                    back.release();
                    back = new ManagedBitmap(260);
                    arrow.release();
                    arrow = new ManagedBitmap(187);
                    content.setText(App.context.getString(R.string.tutobis));
                }
                // The arrow image moves from arrow to arrow2 here, and the bar gets its first
                // frame.
                if (tick == 600) {
                    back.release();
                    back = new ManagedBitmap(46);
                    bar.release();
                    bar = new ManagedBitmap(261);
                    arrow.release();
                    arrow = new ManagedBitmap(46);
                    arrow2.release();
                    arrow2 = new ManagedBitmap(187);
                    content.setText(App.context.getString(R.string.tuto3));
                }   
                if (tick == 650) {
                    bar.release();
                    bar = new ManagedBitmap(262);
                }
                // At 700 the button turns to OK, and a tap from here reaches the closing else
                // branch.
                if (tick == 700) {
                    this.BtnNext.setText(App.context.getString(R.string.res_ok));
                }                                       
		// tick never wraps, so after 700 no milestone runs again unless Replay rewinds it.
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
            // Releases all five bitmaps this class swaps before the base onLeave, then requests a
            // collection.
            back.release();
            example.release();
            bar.release();
            arrow2.release();
            arrow.release();
            super.onLeave();
            System.gc();
	}
}
