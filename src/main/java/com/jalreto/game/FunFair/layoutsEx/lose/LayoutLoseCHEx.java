/*
 * Animates the lose screen that LayoutLoseCH builds. onEnter places its buttons and labels at y of
 * -400 times the multiplier and the title at x of -180 times it. Each ready onAction tick then
 * moves them toward their targets through MathUtils.lerpOvershoot. Two progress fields run in
 * sequence: factor drives the buttons and labels, and factor2 drives the title only once factor is
 * pinned at exactly 1. Resetting both in onEnter makes every visit replay the slide.
 */
package com.jalreto.game.FunFair.layoutsEx.lose;

import android.graphics.Color;

import com.jalreto.game.FunFair.layouts.LayoutLoseCH;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MathUtils;

public final class LayoutLoseCHEx extends LayoutLoseCH {

	/**
	 * Button and label progress: it grows by 0.02 per ready tick and takes about 50 ticks to reach
	 * 1.
	 */
	public float factor = 0;
	/**
	 * Title progress: it stays at 0 until factor is exactly 1, then grows by 0.036 per tick and
	 * takes about 28 ticks to reach 1.
	 */
	public float factor2 = 0;

	@Override
	public void onEnter() {
		super.onEnter();

		imgBtnRetry.setY(-400 * Game.getMultiplier());
		imgButtonScore.setY(-400 * Game.getMultiplier());
		imgButtonLevel.setY(-400 * Game.getMultiplier());
		imgTitle.setX(-180 * Game.getMultiplier());
		LabelLevel.setY(-400 * Game.getMultiplier());
		LabelLevelScore.setY(-400 * Game.getMultiplier());
		LabelScore.setY(-400 * Game.getMultiplier());
		LabelSScore.setY(-400 * Game.getMultiplier());

		factor = 0;
		factor2 = 0;
		imgTitle.setTypeface(App.scoreFont);
	}

	@Override
	public void onAction() {
		super.onAction();

		// super.onAction above runs on every tick, but the colours and slides advance only once
		// the layout is ready.
		if (isReady()) {

			if (imgBtnRetry.pressed)
				imgBtnRetry.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnRetry.setTextColor(0xFF000D9C);
			
			imgBtnRetry.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(236), factor));
			imgButtonScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(143), factor));
			imgButtonLevel.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(100), factor));
			LabelLevel.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(110), factor));
			LabelLevelScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(110), factor));
			LabelScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(152), factor));
			LabelSScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(152), factor));

			// factor is exactly 1 only after the clamp below has run, so the title starts moving
			// on the tick after that clamp.
			if (factor == 1) {
				imgTitle.setX((int) MathUtils.lerpOvershoot(-180 * Game.getMultiplier(), LayoutUtils.s(84), factor2));
				if (factor2 < 1)
					factor2 += 0.036f;
				else
					factor2 = 1;
			}

			if (factor < 1)
				factor += 0.02f;
			else
				factor = 1;
		}

	}

	@Override
	public void onRender() {
		super.onRender();
	}

	@Override
	public void onLeave() {
		imgBg.release();
		imgCurtain.release();
		imgBottom.release();
		imgTop.release();

		super.onLeave();
	}

}
