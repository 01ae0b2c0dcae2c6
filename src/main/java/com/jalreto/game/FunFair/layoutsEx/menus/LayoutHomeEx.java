/*
 * Runs the home menu: seven sprites, the play and more-games buttons, three small buttons, a logo,
 * an AppOfDayButton and a Rideau curtain. onEnter rebuilds the sprites, the button and the
 * curtain, sends the curtain up and parks the small buttons to the left. onAction eases widgets
 * in, or out when leaving is true, using factorShare and factor. When the curtain rests down, it
 * picks a stage from HomeStage.stage. onLeave releases four images and requests garbage
 * collection.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Color;

import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.layouts.LayoutHome;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.HomeStage;
import com.jalreto.game.FunFair.menus.sprites.SpriteChatMenu;
import com.jalreto.game.FunFair.menus.sprites.SpriteCoeurMenu;
import com.jalreto.game.FunFair.menus.sprites.SpriteElephantMenu;
import com.jalreto.game.FunFair.menus.sprites.SpriteFantomeMenu;
import com.jalreto.game.FunFair.menus.sprites.SpritePoissonMenu;
import com.jalreto.game.FunFair.menus.sprites.SpritePoulpeMenu;
import com.jalreto.game.FunFair.menus.sprites.SpriteTortueMenu;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MathUtils;
import com.jalreto.game.engine.thirdparty.AppOfDayButton;

public final class LayoutHomeEx extends LayoutHome {

	private SpriteTortueMenu tortue;
	private SpritePoulpeMenu poulpe;
	private SpriteElephantMenu elephant;
	private SpriteFantomeMenu fantome;
	private SpriteChatMenu chat;
	private SpritePoissonMenu poisson;
	private SpriteCoeurMenu coeur;
	public Rideau rideau;
	/**
	 * When true, onAction slides the small buttons, the logo and AppOfDayButton toward the right
	 * instead of in. It is reset to false on each entry.
	 */
	public boolean leaving;

	private AppOfDayButton appOfTheDay;

	/**
	 * Logo progress: it grows by 0.035 per ready tick. onEnter never resets it, so after the first
	 * visit it stays at 1 and the logo is not moved back to -340 times the multiplier.
	 */
	public float factor;
	/**
	 * Progress for the three small buttons and AppOfDayButton, reset to 0 on each entry and grown
	 * by 0.035 per tick. It takes about 29 ticks: 28 steps give about 0.98, and the 29th gives
	 * about 1.015 before the clamp.
	 */
	public float factorShare;

	@Override
	public void onEnter() {

		super.onEnter();
		// Placed at x of -360 times the multiplier and y of s(428), with a size of 48 by 48 scaled
		// units; onAction moves it along that row.
		appOfTheDay = new AppOfDayButton((int) (Game.getMultiplier() * -360), LayoutUtils.s(428),
				(int) (Game.getMultiplier() * 48), (int) (Game.getMultiplier() * 48));

		tortue = new SpriteTortueMenu();
		poulpe = new SpritePoulpeMenu();
		elephant = new SpriteElephantMenu();
		fantome = new SpriteFantomeMenu();
		chat = new SpriteChatMenu();
		poisson = new SpritePoissonMenu();
		coeur = new SpriteCoeurMenu();

		rideau = new Rideau();
		
		rideau.goUP();
		factorShare = 0;
		leaving = false;
		imgBtnFacebook.setX(-340 * Game.getMultiplier());
		imgBtnShare.setX(-220 * Game.getMultiplier());
		imgBtnSettings.setX(-100 * Game.getMultiplier());
		if(factor==0)
			imgLogo.setX(-340 * Game.getMultiplier());

	}

	@Override
	public void onAction() {

		if (isReady()) {
			coeur.onAction();
			poulpe.onAction();
			tortue.onAction();
			fantome.onAction();
			chat.onAction();
			poisson.onAction();
			elephant.onAction();

			// appOfDay
			appOfTheDay.onAction();

			// le MAF
			LabelMaf.onAction();

			// Both factors step before the positions are computed. So the first ready tick already
			// uses 0.035, and one tick may use a value just above 1 before the next clamp.
			if (factorShare < 1)
				factorShare += 0.035f;
			else
				factorShare = 1;

			if (factor < 1)
				factor += 0.035f;
			else
				factor = 1;

			if (leaving == true) {

				imgBtnFacebook.setX((int) MathUtils.lerpOvershoot(LayoutUtils.s(90), 340 * Game.getMultiplier(),
						factorShare));
				imgBtnShare.setX((int) MathUtils.lerpOvershoot(LayoutUtils.s(170), 460 * Game.getMultiplier(),
						factorShare));
				imgBtnSettings.setX((int) MathUtils.lerpOvershoot(LayoutUtils.s(250), 580 * Game.getMultiplier(),
						factorShare));
				appOfTheDay.moveTo(MathUtils.lerpOvershoot(LayoutUtils.s(20), 320 * Game.getMultiplier(), factorShare), LayoutUtils.s(428));
				// The logo moves out only while factor is below 1; with factor already at 1 it
				// keeps its place.
				if (factor < 1)
					imgLogo.setX((int) MathUtils.lerpOvershoot(LayoutUtils.s(15), 340 * Game.getMultiplier(), factor));

			} else {
				imgBtnFacebook.setX((int) MathUtils.lerpOvershoot(-340 * Game.getMultiplier(), LayoutUtils.s(90),
						factorShare));
				imgBtnShare.setX((int) MathUtils.lerpOvershoot(-220 * Game.getMultiplier(), LayoutUtils.s(170),
						factorShare));
				imgBtnSettings.setX((int) MathUtils.lerpOvershoot(-100 * Game.getMultiplier(), LayoutUtils.s(250),
						factorShare));
				imgLogo.setX((int) MathUtils.lerpOvershoot(-340 * Game.getMultiplier(), LayoutUtils.s(15), factor));
				appOfTheDay.moveTo(MathUtils.lerpOvershoot(LayoutUtils.s(-360), LayoutUtils.s(20), factorShare), LayoutUtils.s(428));
			}

			// The base onAction runs after all positions are set; then the curtain advances and
			// its state is read.
			super.onAction();

			rideau.onAction();
			// once the curtain is fully down, switch to the chosen stage
			if (rideau.isDown == true) {
				if (!rideau.isMoving) {

					// Choice 1 leads to the mode menu and choice 2 to Settings. Any other value switches
					// nothing, and the curtain stays down.
					if (HomeStage.stage == 1)
						Game.setStage(App.GAME_MODE_GAMETYPE);

					if (HomeStage.stage == 2)
						Game.setStage(App.GAME_MODE_SETTINGS);

				}
			}
			
			if (imgBtnPlay.pressed)
				imgBtnPlay.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnPlay.setTextColor(0xFF000D9C);
			if (imgBtnMoreGames.pressed)
				imgBtnMoreGames.setTextColor(Color.parseColor("#922e9b"));
			else
				imgBtnMoreGames.setTextColor(0xFF000D9C);

		}
	}

	@Override
	public void onRender() {
		if (isReady()) {
			Game.drawBitmap(imgBack.getBitmap(), (int) x, (int) y);

			// onRender le FOND

			elephant.onRender();
			// The sprites draw right after the background, with the elephant first so the others
			// cover it. AppOfDayButton draws last, above everything else.
			coeur.onRender();
			poulpe.onRender();
			tortue.onRender();
			fantome.onRender();
			chat.onRender();
			poisson.onRender();
			LabelMaf.onRender();

			imgBtnPlay.onRender();
			imgBtnMoreGames.onRender();

			Game.drawBitmap(imgBottom.getBitmap(), (int) x + LayoutUtils.s(0), (int) y + LayoutUtils.s(424));
			imgBtnFacebook.onRender();
			imgBtnShare.onRender();
			imgBtnSettings.onRender();

			rideau.onRender();
			if (rideau.enabled == false) {
				Game.drawBitmap(imgCurtainTop.getBitmap(), (int) x + LayoutUtils.s(0), (int) y
						+ LayoutUtils.s(80));
			}
			Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);

			imgLogo.onRender();

			appOfTheDay.onRender();

		}

	}

	@Override
	public void onLeave() {

		imgBack.release();
		imgBottom.release();
		imgCurtainTop.release();
		imgTop.release();

		super.onLeave();
		// Asks the runtime to collect garbage once the images are released and the base layout has
		// left.
		System.gc();
	}

}
