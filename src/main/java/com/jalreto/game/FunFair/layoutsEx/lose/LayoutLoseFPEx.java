/*
 * Animates the lose screen that LayoutLoseFP builds, in the same way as the other lose layouts. It
 * also moves imgButtonLevelMax, LabelLevelMax and LabelLevelMaxScore to s(143) and s(154) and
 * pushes the score row down to s(186) and s(200). onEnter parks every moving widget at its start
 * position and resets both progress fields. onAction, once isReady holds, interpolates the widgets
 * with factor and then the title with factor2.
 */
package com.jalreto.game.FunFair.layoutsEx.lose;

import android.graphics.Color;

import com.jalreto.game.FunFair.layouts.LayoutLoseFP;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MathUtils;

public final class LayoutLoseFPEx extends LayoutLoseFP {

	/**
	 * Shared progress for every vertical slide: it grows by 0.02 per ready tick.
	 */
	public float factor = 0;
	/**
	 * Title progress: it starts only when factor equals 1 and grows by 0.036 per tick.
	 */
	public float factor2 = 0;

	@Override
	public void onEnter() {
		super.onEnter();

		imgBtnRetry.setY(-400 * Game.getMultiplier());
		imgButtonScore.setY(-400 * Game.getMultiplier());
		imgButtonLevelMax.setY(-400 * Game.getMultiplier());
		imgButtonLevel.setY(-400 * Game.getMultiplier());
		imgTitle.setX(-180 * Game.getMultiplier());
		LabelLevel.setY(-400 * Game.getMultiplier());
		LabelLevelScore.setY(-400 * Game.getMultiplier());
		LabelLevelMax.setY(-400 * Game.getMultiplier());
		LabelLevelMaxScore.setY(-400 * Game.getMultiplier());
		LabelScore.setY(-400 * Game.getMultiplier());
		LabelSScore.setY(-400 * Game.getMultiplier());

		factor = 0;
		factor2 = 0;
		imgTitle.setTypeface(App.scoreFont);
	}

	@Override
	public void onAction() {
		// super.onAction sits inside this check too, so the base class does no tick work until the
		// layout is ready.
		if(isReady())
		{
		super.onAction();

		if (imgBtnRetry.pressed)
			imgBtnRetry.setTextColor(Color.parseColor("#922e9b"));
		else
			imgBtnRetry.setTextColor(0xFF000D9C);
		
		imgBtnRetry.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(236), factor));
		imgButtonScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(186), factor));
		imgButtonLevelMax.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(143), factor));
		imgButtonLevel.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(100), factor));
		LabelLevel.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(110), factor));
		LabelLevelScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(110), factor));
		LabelLevelMax.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(154), factor));
		LabelLevelMaxScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(154), factor));
		LabelScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(200), factor));
		LabelSScore.setY((int) MathUtils.lerpOvershoot(-400 * Game.getMultiplier(), LayoutUtils.s(200), factor));

		if (factor == 1) {
			imgTitle.setX((int) MathUtils.lerpOvershoot(-180 * Game.getMultiplier(), LayoutUtils.s(84), factor2));
			if (factor2 < 1)
				factor2 += 0.036f;
			else
				factor2 = 1;
		}

		// Adding before clamping lets factor pass 1 for one tick, for example a value just under 1
		// plus 0.02. The next tick's lerp calls see that value slightly above 1 before the else
		// branch sets factor to exactly 1.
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
