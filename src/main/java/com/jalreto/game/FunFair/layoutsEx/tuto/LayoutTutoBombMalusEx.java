/*
 * Tutorial popup for one bonus or malus type. setTuto resets the layout through onEnter, stores
 * the types, picks the icon and text and shows the popup. After that, each onAction steps tick2
 * through a loop that swaps ImgExample at frames 0, 10, 25, 40, 55, 70 and 85, while tick holds
 * btnNext back for 15 frames. Every swap releases the old ManagedBitmap before a new one is
 * created, and a Next click hides and disables the popup.
 */
package com.jalreto.game.FunFair.layoutsEx.tuto;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.FunFair.helpers.BitmapPersoHelper;
import com.jalreto.game.FunFair.layouts.LayoutTutoBombMalus;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public final class LayoutTutoBombMalusEx extends LayoutTutoBombMalus {
    Paint shadow = new Paint();

    public LayoutTutoBombMalusEx() {
        shadow.setColor(Color.BLACK);
        shadow.setAlpha(220);
    }

    /**
     * tick counts frames until btnNext appears and stops once the button is enabled. tick2 loops
     * the example animation and keeps running.
     */
    int tick, tick2;
    /**
     * Set by setTuto, where -1 means not given. onAction animates only bonusType 0-3 and malusType
     * 1-2; any other value keeps the frame-0 image.
     */
    int bonusType, malusType;

    @Override
    public void onEnter()
    {
        System.gc();
        super.onEnter();
        tick = 0;
        tick2 = 0;
        // The Next button starts hidden and disabled; onAction shows it after 15 frames.
        btnNext.enabled = false;
        btnNext.hide();

        ImgExample.release();
        ImgExample = new ManagedBitmap(46);

        // Adds a random offset of 0-59 px ((int) of Math.random()*60) to btnNext's current Y on
        // each entry.
        btnNext.setY(btnNext.getY() + (int) (Math.random()*60));
    }

    @Override
    public void onAction()
    {
        if (!isReady())
            return;

        super.onAction();

        // Frame 0 of each loop restores index 46, the same image onEnter sets.
        if (tick2 == 0) {
            ImgExample.release();
            ImgExample = new ManagedBitmap(46);
        }

        // Within each keyframe the malus checks come after the bonus checks, so if both types
        // match, the malus frame replaces the bonus one.
        if (tick2 == 10) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(193);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(199);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(205);
            }
            // bonusType 3 changes only at frames 10 and 40. It shows 211 for frames 10-39 and 212
            // from frame 40 until the loop restarts.
            if (bonusType == 3) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(211);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(213);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(219);
            }
        }

        if (tick2 == 25) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(194);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(200);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(206);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(214);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(220);
            }
        }

        if (tick2 == 40) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(195);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(201);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(207);
            }
            if (bonusType == 3) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(212);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(215);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(221);
            }
        }

        if (tick2 == 55) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(196);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(202);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(208);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(216);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(222);
            }
        }

        if (tick2 == 70) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(197);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(203);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(209);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(217);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(223);
            }
        }

        if (tick2 == 85) {
            if (bonusType == 0) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(198);
            }
            if (bonusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(204);
            }
            if (bonusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(210);
            }
            if (malusType == 1) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(218);
            }
            if (malusType == 2) {
                ImgExample.release();
                ImgExample = new ManagedBitmap(224);
            }
        }

        // tick reaches 15 on the 16th onAction after onEnter, because it starts at 0 and rises
        // once per frame while the button is disabled.
        if (tick >= 15) {
            btnNext.show();
            btnNext.enabled = true;        	
        }

        // A click on Next hides the popup and clears its enabled flag.
        if (btnNext.onClick) {
            hide();
            this.enabled = false;           
        }
        if (btnNext.enabled == false)
            tick++;

        tick2++;
        
        // tick2 runs from 0 to 110 and then wraps to 0, so the animation repeats every 111 frames.
        // A collection is requested at each wrap.
        if (tick2 > 110) {
            tick2 = 0;
            System.gc();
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
        // Releases the two bitmaps this class swaps at runtime, before the base onLeave runs.
        ImgExample.release();
        contentIcon.release();
        super.onLeave();
        System.gc();
    }

    /**
     * Calls onEnter first to reset the counters, the Next button and the example image, then
     * stores the types. The icon comes from bonusType when it is not -1, otherwise from malusType,
     * otherwise index 46. For example, setTuto(-1, 2, text) loads indexesMalusOFF[2] as the icon
     * and animates malus frames 219-224. A type index outside the BitmapPersoHelper array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTuto(int bonusType, int malusType, String sentence) {
        this.onEnter();

        this.malusType = malusType;
        this.bonusType = bonusType;
        // The previous icon is released before a new one is assigned.
        this.contentIcon.release();

        if (bonusType != -1) {
            this.contentIcon = new ManagedBitmap(BitmapPersoHelper.indexesBonusOFF[bonusType]);
        }
        else if (malusType != -1) {
            this.contentIcon = new ManagedBitmap(BitmapPersoHelper.indexesMalusOFF[malusType]);
        }
        else
            this.contentIcon = new ManagedBitmap(46);

        this.contentText.setText(sentence);
        this.show();
    }
}
