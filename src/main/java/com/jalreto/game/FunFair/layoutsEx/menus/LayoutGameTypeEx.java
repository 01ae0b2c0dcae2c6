/*
 * Runs the mode menu. It colours the three mode buttons by press state, draws panels, labels and
 * buttons back to front, and uses a Rideau curtain to change stage. onEnter creates a fresh Rideau
 * and sends it up. Once the curtain reports down and stopped, onAction reads GameTypeStage.stage
 * and switches stage.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Color;

import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.layouts.LayoutGameType;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.engine.Game;

public final class LayoutGameTypeEx extends LayoutGameType {

	/**
	 * A new curtain is created on each entry. Its isDown, isMoving and enabled flags decide both
	 * the stage switch and the second draw of the curtain top.
	 */
	public Rideau rideau;

	@Override
	public void onEnter() {
		super.onEnter();
		rideau = new Rideau();
		rideau.goUP();
	}

	@Override
	public void onAction() {
		if (isReady()) {
			super.onAction();

			// Each button colour is set on every tick from its pressed flag, so it reverts as soon
			// as the flag clears.
			if (imgBtnFreeplay.pressed)
				imgBtnFreeplay.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnFreeplay.setTextColor(0xFF000D9C);

			if (imgBtnChallenge.pressed)
				imgBtnChallenge.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnChallenge.setTextColor(0xFF000D9C);

			if (imgBtnSurvie.pressed)
				imgBtnSurvie.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnSurvie.setTextColor(0xFF000D9C);


			// The curtain advances before its flags are read, so the check below sees this tick's
			// state.
			rideau.onAction();
			// once the curtain is fully down, switch to the chosen game mode
			if (rideau.isDown == true) {
				if (!rideau.isMoving) {
					// Choice 1 leads to Free play, choice 2 to the level selector, and any other value
					// to Home. This runs each tick while the curtain rests down.
					if(GameTypeStage.stage==1)
					Game.setStage(App.GAME_MODE_FREEPLAY);
					else
						if(GameTypeStage.stage==2)
							Game.setStage(App.GAME_MODE_LEVELSELECTOR);
						else
					Game.setStage(App.GAME_MODE_HOME);
				}
			}

		}
	}

	@Override
	public void onRender() {
		if (isReady()) {

			// Later draws cover earlier ones, so the top bar, the bottom bar and the title end up
			// in front.
			Game.drawBitmap(imgBack.getBitmap(), (int) x, (int) y);
			
			Game.drawBitmap(imgLevelChallenge.getBitmap(), (int) x + LayoutUtils.s(55), (int) y
					+ LayoutUtils.s(156));
			imgBtnChallenge.onRender();

			// free play
			Game.drawBitmap(imgLevelFreeplay.getBitmap(), (int) x + LayoutUtils.s(55), (int) y
					+ LayoutUtils.s(264));
			imgBtnFreeplay.onRender();

			LabelLevelMaxFreePlay.onRender();
			
			LabelLevelMaxFreePlayScore.onRender();
			LabelLevelChallenge.onRender();
			LabelWorldChallenge.onRender();
			Game.drawBitmap(imgCurtainTop.getBitmap(), (int) x + LayoutUtils.s(0), (int) y + LayoutUtils.s(80));
			// SURVIE
			Game.drawBitmap(imgLevelSurvie.getBitmap(), (int) x + LayoutUtils.s(55), (int) y + LayoutUtils.s(372));
			imgBtnSurvie.onRender();
			SurvieScoreTitre.onRender();
			SurvieScore.onRender();

			

			rideau.onRender();
			// While the curtain is disabled, the curtain top is drawn again, this time above
			// imgLevelSurvie and the widgets drawn after the first pass.
			if (rideau.enabled == false) {
				Game.drawBitmap(imgCurtainTop.getBitmap(), (int) x + LayoutUtils.s(0), (int) y
						+ LayoutUtils.s(80));
			}
			Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
			Game.drawBitmap(imgBottom.getBitmap(), (int) x + LayoutUtils.s(0), (int) y + LayoutUtils.s(424));

			imgTitle.onRender();

		}
	}

	@Override
	public void onLeave() {
		imgBack.release();
		imgLevelChallenge.release();
		imgLevelFreeplay.release();
		imgCurtainTop.release();
		imgTop.release();
		imgBottom.release();
		imgLevelSurvie.release();

		super.onLeave();

	}

}
