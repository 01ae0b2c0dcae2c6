/*
 * Sets up the game application when the engine starts. It reads the device id, builds a debug
 * paint and loads three typefaces. It registers the thirteen stages, picks a size multiplier from
 * the HD preference, and loads music and sound effects into static fields that the rest of the
 * game reads. It also supplies the parameters object and the banner and square ad layouts, and
 * stops the main music on termination. The static helpers scale sizes by that multiplier and wrap
 * a value with a fixed separator and the device id before Base64 encoding, so decode accepts only
 * data made on the same device.
 */
package com.jalreto.game.FunFair.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.provider.Settings;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.FunFair.menus.HomeStage;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.menus.SettingsStage;
import com.jalreto.game.FunFair.stages.ChallengeStage;
import com.jalreto.game.FunFair.stages.EndlessStage;
import com.jalreto.game.FunFair.stages.FreeplayStage;
import com.jalreto.game.FunFair.stages.GoodJobStage;
import com.jalreto.game.FunFair.stages.SurvivalStage;
import com.jalreto.game.FunFair.stages.VictoryStage;
import com.jalreto.game.FunFair.stages.lose.LoseCHStage;
import com.jalreto.game.FunFair.stages.lose.LoseFPStage;
import com.jalreto.game.FunFair.stages.lose.LoseSurvieStage;
import net.iharder.Base64;
import com.jalreto.game.engine.AdLayout;
import com.jalreto.game.engine.AdLayoutAdsKit;
import com.jalreto.game.engine.AdProvider;
import com.jalreto.game.engine.AdType;
import com.jalreto.game.engine.AppParameters;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameApplication;
import com.jalreto.game.engine.GameRate;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.Music;
import com.jalreto.game.engine.Sound;

import java.io.IOException;

/**
 * L'Application.
 */
public final class App extends GameApplication {

	/**
	 * Liste des différents Modes de jeu, correspond à un identifiant de stage.
	 */
	public static final int GAME_MODE_HOME = 1;
	/**
	 * Values run from 1 to 13 in the same order as the addStage calls in onEngineInitialize, so a
	 * new mode needs both a constant and a stage added at the matching position.
	 */
	public static final int GAME_MODE_SETTINGS = 2;
	public static final int GAME_MODE_GAMETYPE = 3;
	public static final int GAME_MODE_FREEPLAY = 4;
	public static final int GAME_MODE_LOSEFREEPLAY = 5;
	public static final int GAME_MODE_CHALLENGE = 6;
	public static final int GAME_MODE_LOSECHALLENGE = 7;
	public static final int GAME_MODE_LEVELSELECTOR = 8;
	public static final int GAME_MODE_GOODJOB = 9;
	public static final int GAME_MODE_VICTORY = 10;
	public static final int GAME_MODE_SURVIVAL = 11;
	public static final int GAME_MODE_LOSESURVIVAL = 12;
	public static final int GAME_MODE_ENDLESS = 13;
	
	public static Typeface scoreFont; // Toute la police de l'application
	public static Typeface mainFont; // Toute la police de l'application
	public static Typeface cadreFont; // Toute la police de l'application
	public static Paint pDebug;
	public static Music musicMain;
	public static Music musicInGame;
	public static boolean soundPlaying = false;	
	/**
	 * Set to true by GameActivity in onPause and onStop.
	 */
	public static boolean stopped = false;	
	/**
	 * Separator placed between the value and the device id by encode; decode splits on it as a
	 * regular expression, so a stored value that contains it would split at the wrong place.
	 */
	public static final String hash = " AHN125---KUT558 ";
	/**
	 * Filled in onEngineInitialize; encode and decode read it, so calling them earlier would use a
	 * null id.
	 */
	public static String AndroidId;
	public static Context context;

	// Liste des sons
	public static Sound soundMatch;
	public static Sound soundScore;
	public static Sound soundCrowd;
	public static Sound soundNo;
	public static Sound soundExplode;
	public static Sound soundFirework;
	public static Sound soundCross;
	public static Sound soundBonus;
	public static Sound soundColor;
	public static Sound soundChrono;
	public static Sound soundPerdu;
	public static Sound soundCombo1; // 2 couleurs
	public static Sound soundCombo2; // 3 couleurs
	public static Sound soundCombo3; // 4 couleurs
	public static Sound soundCombo4; // 5 couleurs
	public static Sound soundCombo5; // 6 couleurs
	public static Sound soundCombo6; // 7 couleurs
	public static Sound soundCombo7; // 8 couleurs	

	@Override
	public void onEngineInitialize() {
		super.onEngineInitialize();

		// Initialisations...
		Game.setRate(GameRate.fast);
		context = getBaseContext();
		AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Anti-aliasing and bitmap filtering follow the engine setting; the text size is set
		// further down because it depends on the multiplier chosen after the stages are added.
		pDebug = new Paint();
		pDebug.setStyle(Paint.Style.FILL);
		pDebug.setColor(Color.RED);
		pDebug.setAntiAlias(Game.getAntiAliasEnabled());
		pDebug.setFilterBitmap(Game.getAntiAliasEnabled());
		scoreFont = Label.loadTypeface("elektra.ttf");
		mainFont = Label.loadTypeface("foo.ttf");
		cadreFont = Label.loadTypeface("SSERIFE.FON");

		// On ajoute le stage d'accueil (stage num.1).
		addStage(new HomeStage());
		// La barre d'options
		addStage(new SettingsStage());		
		// Le choix du Mode de Jeu
		addStage(new GameTypeStage());
		addStage(new FreeplayStage());		
		addStage(new LoseFPStage());

		
		addStage(new ChallengeStage());
		addStage(new LoseCHStage());
		addStage(new LevelSelectorStage());
		addStage(new GoodJobStage());
		addStage(new VictoryStage());
		
		addStage(new SurvivalStage());
		addStage(new LoseSurvieStage());
		
		addStage(new EndlessStage());		
		setFirstStage(GAME_MODE_HOME);
		
		// HD graphics use a multiplier of 1.5, which matches the buffer sizes in AppParams: 480 by
		// 720 against 320 by 480.
		if (getHDGraphics())
			Game.setMultiplier(1.5f);
		else
			Game.setMultiplier(1f);
		// With HD on, the debug text size is 15 × 1.5 = 22.5; without HD it stays at 15.
		pDebug.setTextSize(15f * Game.getMultiplier());

		// Sons & musiques
		musicMain = new Music(R.raw.action_gameover);
		musicInGame = new Music(R.raw.action_highscores);
		soundMatch = Game.getSound(R.raw.collect_golden3);
		soundScore = Game.getSound(R.raw.collect_point7);
		soundCrowd = Game.getSound(R.raw.applause_funfair);
		soundNo = Game.getSound(R.raw.retro_click_2);
		soundExplode = Game.getSound(R.raw.washing_machine_stop);
		soundFirework = Game.getSound(R.raw.crash_junk);
		soundCross = Game.getSound(R.raw.screaming);
		soundBonus= Game.getSound(R.raw.energetic);
		soundColor = Game.getSound(R.raw.cartoon_big);
		soundChrono = Game.getSound(R.raw.cartoon_boing1_mod);
		soundPerdu= Game.getSound(R.raw.lose);
		soundCombo1 = Game.getSound(R.raw.combo1);
		soundCombo2 = Game.getSound(R.raw.combo2);
		soundCombo3 = Game.getSound(R.raw.combo3);
		soundCombo4 = Game.getSound(R.raw.combo4);
		soundCombo5 = Game.getSound(R.raw.combo5);
		soundCombo6 = Game.getSound(R.raw.combo6);
		soundCombo7 = Game.getSound(R.raw.combo7);
	}

	@Override
	public AppParameters onCreateParameters() {
		return new AppParams();
	}

	@Override
	public void onTerminate() {
		// Only the main music is checked here; the in-game music is stopped by GameActivity.
		if (musicMain.isPlaying()) {
			musicMain.stop();
		}
		super.onTerminate();
	}

	// -- Google Admobs

	@Override
	public AdLayout onCreateAdBanner() {
		AdLayout al;
		// Big tablets are tested first, so the tablet branch only handles tablets that are not
		// big. Both tablet cases get a smart banner, while phones get a plain banner.
		if(Game.isBigTablet()){
			al = new AdLayoutAdsKit(AdType.SMARTBANNER, AdProvider.ADMOBMEDIATION, "ADMOB_BIGTABLET_BANNER_UNIT_ID");
		}else
		
			if (Game.isTablet())
			{
				al = new AdLayoutAdsKit(AdType.SMARTBANNER, AdProvider.ADMOBMEDIATION, "ADMOB_TABLET_BANNER_UNIT_ID");
			}
			else{
				al = new AdLayoutAdsKit(AdType.BANNER, AdProvider.ADMOBMEDIATION, "ADMOB_PHONE_BANNER_UNIT_ID");
			}
				
		
		return al;
	}

	@Override
	public AdLayout onCreateAdSquare() {
		AdLayoutAdsKit al = new AdLayoutAdsKit(AdType.SQUARE, AdProvider.ADMOBMEDIATION, "ADMOB_SQUARE_UNIT_ID");
		// Centers a square 300 wide: with a display 1080 wide and dpi(300) giving 900, the left
		// margin is (1080 − 900) / 2 = 90.
		int w = (int) ((Game.getDisplayWidth() - Game.dpi(300)) / 2f);
		// Dividing by 2.5 instead of 2 puts the square above the center. With a height of 1920,
		// dpi(250) = 750 and dpi(20) = 60, the top margin is 1170 / 2.5 − 60 = 408.
		int h = (int) ((Game.getDisplayHeight() - Game.dpi(250)) / 2.5);
		h = (int) (h - Game.dpi(20));
		al.setMarginLeft(w);
		al.setMarginTop(h);
		return al;
	}

	/**
	 * @return Vrai si on peut et doit utiliser les images HD.
	 */
	public static boolean getHDGraphics() {
		// Without a saved choice, the default comes from Game.isHD().
		return Game.getPrefBoolean("hdgraphics", Game.isHD());
	}

	/**
	 * Définit si on doit uiliser des images HD
	 * 
	 * @param value vrai pour utiliser les images HD
	 */
	public static void setHDGraphics(boolean value) {
		// AppParams reads this preference each time it is asked for the buffer size or the pack,
		// so a change only applies fully after a restart, as GameActivity does.
		Game.setPrefBoolean("hdgraphics", value);
	}

	/**
	 * Redimensionne une valeur selon le multiplier
	 * 
	 * @return La valeur float redimensionnée du paramètre.
	 */
	public static float scalef(float v) {
		return v * Game.getMultiplier();
	}

	/**
	 * Redimensionne une valeur selon le multiplier
	 * 
	 * @return La valeur integer redimensionnée du paramètre.
	 */
	public static int scalei(int v) {
		// The result is truncated toward zero: scalei(7) with a multiplier of 1.5 gives 10, not
		// 11.
		return (int) (v * Game.getMultiplier());
	}

	public static String encode(String _value) {
		// Stays empty if compression or encoding throws.
		String output = "";
		// For example, "42" becomes "42" followed by the separator and then the device id, and
		// that whole string is GZIP-compressed and Base64-encoded.
		String fullhash = _value + hash + App.AndroidId;
		try {
			output = Base64.encodeBytes(fullhash.getBytes(), Base64.GZIP);
		} catch (IOException e) {
		}
		return output;
	}

	public static String decode(String _value) {
		// "0" is the fallback result for every failure, so callers that parse the result as a
		// number get zero.
		String output = "0";
		byte[] base64 = null;
		try {
			base64 = Base64.decode(_value);
			String s64 = new String(base64);
			// data[0] holds the stored value and data[1] holds the device id written by encode.
			String[] data = s64.split(hash);
			// A value encoded on another device, or with a different id, is rejected and yields
			// "0".
			if (data[1].equals(App.AndroidId)) {
				output = data[0];
			} else {
				return "0";
			}

		} catch (IOException e) {

			return "0";
		}

		return output;
	}
}
