/*
 * Settings layout updated once per frame. onAction advances factor, places the title with an
 * overshooting lerp, runs the base update, then steps the curtain and checks whether it has
 * settled down. onRender draws the background, checkboxes, labels, curtain and frame pieces back
 * to front, with the title drawn last.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.layouts.LayoutSettings;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MathUtils;

/**
 * Settings screen whose title slides in while a curtain runs; once the curtain is fully down and
 * still, the game moves to the Home stage.
 */
public final class LayoutSettingsEx extends LayoutSettings {
    public Rideau rideau;
    /**
     * Lerp progress for the title. It is reset to 0 on entry and capped at 1.
     */
    public float factor;
    /**
     * Chooses which path the title takes in onAction. onEnter clears it.
     */
    public boolean leaving;

    @Override
    public void onEnter() {
        super.onEnter();
        this.imgTitle.setTypeface(App.scoreFont);
        this.rideau = new Rideau();
        this.rideau.goUP();
        this.factor = 0;
        this.leaving = false;

        // Matches the start point of the entry lerp, so the title does not jump on the first
        // frame.
        imgTitle.setX(-120 * Game.getMultiplier());

    }

    @Override
    public void onAction() {
        if (!isReady()) {
            return;
        }

        // Steps by 0.035. After 28 calls factor is about 0.98, the 29th call lifts it to about
        // 1.015, and the next call pins it at 1.
        if (factor < 1) {
            factor += 0.035F;
        }

        else {
            factor = 1;
        }

        if (leaving) {
            this.imgTitle.setX((int) MathUtils.lerpOvershoot(LayoutUtils.s(84), 340 * Game.getMultiplier(), factor));
        }
        else {
            this.imgTitle.setX((int) MathUtils.lerpOvershoot(-120 * Game.getMultiplier(), LayoutUtils.s(84), factor));
        }

        super.onAction();

        this.rideau.onAction();

        // Checked after the curtain's own update, so the stage switches on the first frame the
        // curtain reports down and not moving.
        if (rideau.isDown == true && rideau.isMoving == false) {
            Game.setStage(App.GAME_MODE_HOME);

        }
    }

    @Override
    public void onRender() {
        if (!isReady()) {
            return;
        }
        Game.drawBitmap(imgBackSettings.getBitmap(), (int) this.x, (int) this.y);

        this.imgSoundsCheck.onRender();
        this.imgVibrationCheck.onRender();
        this.imgMusicCheck.onRender();
        this.imgHdCheck.onRender();

        this.imgSounds.onRender();
        this.imgVibration.onRender();
        this.imgMusic.onRender();
        this.imgHd.onRender();

        this.imgButtonAbout.onRender();

        this.rideau.onRender();

        // The top curtain strip is drawn only while the curtain object is disabled, at s(80) below
        // the layout origin.
        if (rideau.enabled == false) {
            Game.drawBitmap(imgCurtainTop.getBitmap(), LayoutUtils.s(0) + (int) this.x, LayoutUtils.s(80) + (int) this.y);
        }

        Game.drawBitmap(imgTop.getBitmap(), (int) this.x, (int) this.y);

        Game.drawBitmap(imgBottom.getBitmap(), LayoutUtils.s(0) + (int) this.x, LayoutUtils.s(424) + (int) this.y);

        this.imgTitle.onRender();

    }

    @Override
    public void onLeave() {
        imgBackSettings.release();
        imgCurtainTop.release();
        imgTop.release();
        imgBottom.release();

        super.onLeave();
    }
}
