/*
 * Runs the home screen: each frame onAction sends button presses to play, settings, more-games,
 * Facebook and share actions, and manages a quit dialog that the back button opens. While the quit
 * dialog is ready every home button is ignored, and the dialog slides in as layoutQuitGameFactor
 * is animated from 0 toward 1. layoutHomeEx is public static so that other stages can set its
 * factor, and stage records which transition the curtain is leading to.
 */
package com.jalreto.game.FunFair.menus;

import android.content.Intent;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutHomeEx;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutQuitGameEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.MathUtils;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;

public final class HomeStage extends GameStage {
	
	
	/**
	 * Created in onInitialize; GameTypeStage writes its factor when going back, so this must exist
	 * before then.
	 */
	public static LayoutHomeEx layoutHomeEx;
	/**
	 * Set to 1 for play and to 2 for settings just before the curtain is lowered; reset to 0 in
	 * onInitialize.
	 */
	public static int stage = 0; 
	private LayoutQuitGameEx layoutQuitGameEx;
	/**
	 * Slide-in progress of the quit dialog, reset to 0 on entry and whenever the dialog opens or
	 * closes.
	 */
	private float layoutQuitGameFactor;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutHomeEx = new LayoutHomeEx();
		stage = 0;
		layoutQuitGameEx=new LayoutQuitGameEx();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();	
		
		Game.hideBanner();
		
		layoutHomeEx.onEnter();
		layoutHomeEx.show();
		layoutQuitGameFactor = 0.0f;
		
		if (App.musicInGame.isPlaying()) App.musicInGame.stop(); 
	}
	
	@Override
	public void onAction() {
		if (!App.musicMain.isPlaying() && Game.getMusicEnable()) App.musicMain.play();
		
		layoutHomeEx.onAction();
		
		// Play and settings differ only in stage and factor (1 versus 0); both zero factorShare
		// and mark the layout as leaving.
		if(layoutHomeEx.imgBtnPlay.onClick && !layoutQuitGameEx.isReady()) {
			stage = 1;
			layoutHomeEx.rideau.goDown(false);
			
			layoutHomeEx.factor = 1f;
			layoutHomeEx.factorShare = 0f;
			layoutHomeEx.leaving = true;
			
			GoogleAnalytics.trackAndDispatch("Menu/Home/Play");
		}
		
		if (layoutHomeEx.imgBtnMoreGames.onClick && !layoutQuitGameEx.isReady())
		{
			Intent i = new Intent(Game.getContext(), MMUSIAMoreGamesActivity.class);
			Game.getContext().startActivity(i);
			// Main music is stopped when another activity opens; onAction starts it again when it
			// next runs with music enabled.
			App.musicMain.stop();
		}
		
		if (layoutHomeEx.imgBtnFacebook.onClick && !layoutQuitGameEx.isReady())
		{
			Game.showFacebookPage();
			App.musicMain.stop();
		}
		
		if (layoutHomeEx.imgBtnShare.onClick && !layoutQuitGameEx.isReady()) {
			String appName = Game.getResString(R.string.app_name);
			// The share subject, text and chooser title are resource format strings filled with
			// the app name.
			String subject = String.format(Game.getResString(R.string.res_share_subject), appName);
			String text = String.format(Game.getResString(R.string.res_share_text), appName, "http://share.example/game");
			String title = String.format(Game.getResString(R.string.res_share_title), appName);
			Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.setType("text/*");
			Game.getContext().startActivity(Intent.createChooser(sendIntent, title));
			App.musicMain.stop();
		}
		
		if (layoutHomeEx.imgBtnSettings.onClick && !layoutQuitGameEx.isReady()) {
			stage = 2;
			layoutHomeEx.rideau.goDown(false);
			
			layoutHomeEx.factor = 0f;
			layoutHomeEx.factorShare = 0f;
			layoutHomeEx.leaving = true;
		}
		
		//Quit dialog
		if(layoutQuitGameEx.isReady())
		{
			// The factor grows by 0.06 per frame. After 17 frames it passes 1 (about 1.02), and
			// the next frame clamps it to 1. lerpOvershoot then moves X from 380 times
			// Game.getMultiplier() to 0.
			if (layoutQuitGameFactor < 1.0f)
			{
				 layoutQuitGameFactor = (float) (layoutQuitGameFactor + 0.06);
			}
			else
			{
				layoutQuitGameFactor = 1f;
			}
			
			layoutQuitGameEx.setX((int) MathUtils.lerpOvershoot(380.0f * Game.getMultiplier(), 0.0f, layoutQuitGameFactor));		 
			
			layoutQuitGameEx.onAction();
			// isReady is checked again before each button because an earlier branch may already
			// have closed the dialog in the same frame.
			if (layoutQuitGameEx.isReady() && layoutQuitGameEx.btnYes.onClick)
			{
				layoutQuitGameEx.hide();
				layoutQuitGameEx.onLeave();
				Game.Quit();
				layoutQuitGameFactor = 0f;	
			}
			if (layoutQuitGameEx.isReady() && layoutQuitGameEx.btnNo.onClick)
			{
				layoutQuitGameEx.hide();
				layoutQuitGameEx.onLeave();
				layoutQuitGameFactor = 0f;	
				Game.hideSquare();
			}
			if (layoutQuitGameEx.isReady() && layoutQuitGameEx.btnOtherGames.onClick)
			{	
				layoutQuitGameEx.hide();
				layoutQuitGameEx.onLeave();
				Game.hideSquare();		
				layoutQuitGameFactor = 0f;
				MMUSIA.launchBeforeExit(Game.getContext(), 999999);
				GoogleAnalytics.trackAndDispatch("Home/MMOtherGames");
			}
		}
		
	}
	
	@Override
	public void onRender() {
		layoutHomeEx.onRender();
		
		if (layoutQuitGameEx.isReady())
		{
			layoutQuitGameEx.onRender();
		}

	}

	@Override
	public void onBackButton() {
		// Back toggles the quit dialog, pairing showSquare on open with hideSquare on close and
		// resetting the slide factor either way.
		if (!layoutQuitGameEx.isReady())
		{
			layoutQuitGameFactor = 0.0f;	
			layoutQuitGameEx.onEnter();
			layoutQuitGameEx.show();
			Game.showSquare();
		}
		else
		{
			layoutQuitGameEx.hide();
			layoutQuitGameEx.onLeave();
			layoutQuitGameFactor = 0f;
			Game.hideSquare();
		}
	}
	
	@Override
	public void onLeave() {
		// A quit dialog that is still open is closed before the base class leaves the stage.
		if(layoutQuitGameEx.isReady())layoutQuitGameEx.onLeave();
		super.onLeave();
	}

}
