/*
 * Shows the level list of one zone, lets the player page between zones and start an unlocked
 * level. onEnter fills the Roller2 list from saved preferences through loadList. onAction then
 * forwards input to the list, the zone buttons and the dialog, and onItemClick picks the level.
 * Leaving uses the shared static stage value: onItemClick or onBackButton sets it and lowers
 * rideau. Once rideau is down and still, onAction switches to the stage that the value selects.
 */
package com.jalreto.game.FunFair.menus;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.items.LevelItem;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutDialogEx;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutGameTypeEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.ChallengeStage;
import com.jalreto.game.FunFair.utils.lists.Roller2;
import com.jalreto.game.FunFair.utils.lists.RollerAdapterLevel;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.FixedBackground;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.ui.UIList;

import java.util.ArrayList;

import packs.Zones;

public final class LevelSelectorStage extends GameStage implements UIList.OnItemClickListener {

	/**
	 * Current zone, 1-based, indexing Zones.zones[zone - 1]; it is static, so it survives between
	 * visits, and loadList(true) may advance it.
	 */
	public static int zone = 1;

	/**
	 * Exit target read by onAction once rideau is down: 1 opens the challenge stage, 2 the
	 * game-type stage; 0 on entry raises rideau.
	 */
	public static int stage;

	// BitMaps
	private Bitmap background, bottom, top, curtainTop;
	private Button imgTitle, next, previous;
	public Rideau rideau;
	private LayoutDialogEx layoutDialogEx;

	public LayoutGameTypeEx layoutGameTypeEx;

	// Autres
	private ArrayList<LevelItem> lvls;

	private Roller2 list;

	@Override
	public void onInitialize() {
		layoutGameTypeEx = new LayoutGameTypeEx();

		rideau = new Rideau();

		// Positions
		list = new Roller2();
		list.setFriction(0.96f);
		list.setUnits(LayoutUtils.s(20));

		list.setWidth(App.scalei(300));
		list.setHeight(App.scalei(305));
		list.setX(App.scalei(10));
		// Places the list so that its bottom edge sits scalei(65) above the bottom of the buffer,
		// whatever the screen height.
		list.setY(Game.getBufferHeight() - list.getHeight() - App.scalei(65));

		list.setOnItemClickListener(this);

		layoutDialogEx = new LayoutDialogEx();
		background = Game.getBitmap(15);
		bottom = Game.getBitmap(24);
		top = Game.getBitmap(25);
		curtainTop = Game.getBitmap(1);

		next = new Button();
		next.setX(LayoutUtils.s(230));
		next.setY(LayoutUtils.s(27));
		next.setBackgrounds(Game.getBitmap(155), Game.getBitmap(156), Game.getBitmap(156), Game.getBitmap(155));
		next.setW(LayoutUtils.s(55));
		next.setH(LayoutUtils.s(37));
		next.setNinePatch(false);

		previous = new Button();
		previous.setBackgrounds(Game.getBitmap(153), Game.getBitmap(154), Game.getBitmap(154), Game.getBitmap(153));
		previous.setW(LayoutUtils.s(55));
		previous.setH(LayoutUtils.s(37));
		previous.setX(LayoutUtils.s(29));
		previous.setY(LayoutUtils.s(27));
		previous.setNinePatch(false);
	}

	@Override
	public void onEnter() {
		imgTitle = new Button();
		imgTitle.setX(LayoutUtils.s(84));
		imgTitle.setY(LayoutUtils.s(24));

		imgTitle.setW(LayoutUtils.s(146));
		imgTitle.setH(LayoutUtils.s(39));

		imgTitle.setTextColor(Color.WHITE);
		imgTitle.setTextSize(LayoutUtils.s(20));
		imgTitle.setBackgrounds(Game.getBitmap(2), null, null, null);
		imgTitle.setNinePatch(false);
		imgTitle.setTypeface(App.scoreFont);

		if (stage == 0) {
			rideau.goUP();
		}

		// Rebuilt on each entry; onItemClick indexes it by list position, so it must stay in the
		// same order as the adapter built from it.
		lvls = new ArrayList<LevelItem>();

		super.onEnter();

		loadList(true);
	}

	/**
	 * Reads each level's best score and unlock flag of the current zone from preferences, then
	 * scrolls the list to the last unlocked level. Keys and defaults pass through App.encode and
	 * values through App.decode. A missing entry decodes to score 0 and locked.
	 */
	private void loadList(boolean first) {
		int lastIndexUnlocked = 0;
		lvls.clear();
		for (int i = 0; i < Zones.zones[zone - 1].length; i++) {
			LevelItem l = new LevelItem();
			l.LevelIdx = i + 1;
			l.Score = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("ScoreMaxCH" + zone + "-" + l.LevelIdx + " AHN125---KUT558 " + App.AndroidId)),
					App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));

			// The first level of zone 1 is always playable, whatever is stored.
			if (zone == 1 && l.LevelIdx == 1) {
				l.Unlocked = true;
			} else {
				l.Unlocked = Boolean.parseBoolean(App.decode(Game.getPreferences().getString(App.encode(new String("Unlocked" + zone + "-" + l.LevelIdx + " AHN125---KUT558 " + App.AndroidId)),
						App.encode(new String("false AHN125---KUT558 " + App.AndroidId)))));
			}

			lvls.add(l);

			// Keeps the highest unlocked index, not a count, so gaps in unlocking don't lower it.
			if (l.Unlocked)
				lastIndexUnlocked = i;
		}

		list.setList(new RollerAdapterLevel(lvls));

		if (first) {
			// Skip ahead to the first zone that is not fully unlocked
			while (lastIndexUnlocked == list.getList().getCount() - 1 && zone < Zones.zones.length) {
				zone++;
				lvls.clear();
				lastIndexUnlocked = 0;
				for (int i = 0; i < Zones.zones[zone - 1].length; i++) {
					LevelItem l = new LevelItem();
					l.LevelIdx = i + 1;
					l.Score = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("ScoreMaxCH" + zone + "-" + l.LevelIdx + " AHN125---KUT558 " + App.AndroidId)),
							App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));

					if (zone == 1 && l.LevelIdx == 1) {
						l.Unlocked = true;
					} else {
						l.Unlocked = Boolean.parseBoolean(App.decode(Game.getPreferences().getString(App.encode(new String("Unlocked" + zone + "-" + l.LevelIdx + " AHN125---KUT558 " + App.AndroidId)),
								App.encode(new String("false AHN125---KUT558 " + App.AndroidId)))));
					}

					lvls.add(l);

					if (l.Unlocked)
						lastIndexUnlocked = i;
				}

				list.setList(new RollerAdapterLevel(lvls));
			}
		}
		
		// Scrolls to the last unlocked level, or to the first level when none is unlocked, with no
		// animation (false).
		list.setPosition(lastIndexUnlocked, false);
	}

	@Override
	public void onLeave() {
		super.onLeave();
		System.gc();
	}

	@Override
	public boolean enterOnResume() {
		return false;
	}

	@Override
	public void onBackButton() {
		// Marks the game-type stage as the exit; the switch happens in onAction once rideau has
		// finished lowering.
		stage = 2;
		rideau.goDown(false);
	}

	@Override
	public void onAction() {
		if (isEnabled()) {
			if (!App.musicMain.isPlaying() && Game.getMusicEnable())
				App.musicMain.play();

			rideau.onAction();
			// Waits for rideau to be fully down and stopped, so the new stage appears only after
			// the transition ends.
			if (rideau.isDown && !rideau.isMoving) {
				if (stage == 1) {
					Game.setStage(App.GAME_MODE_CHALLENGE);
				} else if (stage == 2) {
					Game.setStage(App.GAME_MODE_GAMETYPE);
				}
			}

			// While the dialog is shown, only it gets input; the list, the zone buttons and the
			// title are frozen until OK closes it.
			if (layoutDialogEx.isReady()) {
				layoutDialogEx.onAction();
				if (layoutDialogEx.btnOk.onClick) {
					layoutDialogEx.onLeave();
				}
			} else {
				// Title colour shows the ChallengeStage flags: white when IA is off, red when IA
				// and IAAutoNext are both on, yellow for IA alone.
				if (!ChallengeStage.IA)
					imgTitle.setTextColor(Color.WHITE);
				else if (ChallengeStage.IA && ChallengeStage.IAAutoNext) {
					imgTitle.setTextColor(Color.RED);
				} else {
					imgTitle.setTextColor(Color.YELLOW);
				}

				if (next.onClick) {
					// Next and previous keep zone within 1..Zones.zones.length; loadList(false)
					// reloads without the skip-ahead.
					if (zone < Zones.zones.length) {
						zone++;
						loadList(false);
					}
				}

				if (previous.onClick) {
					if (zone > 1) {
						zone--;
						loadList(false);
					}
				}

				list.onAction();

				next.onAction();
				previous.onAction();
				imgTitle.onAction();

				// The title reads as the localised zone word followed by position and total, for
				// example "3/5" for zone 3 of five zones.
				imgTitle.setText(App.context.getString(R.string.zone) + " " + zone + "/" + Zones.zones.length);
			}
		}
	}

	@Override
	public void onRender() {
		if (isEnabled()) {
			// Dessin du fond :
			Game.drawBitmap(background, 0, 0, (int) (320 * Game.getMultiplier()), Game.getBufferHeight());

			if (FixedBackground.getBitmap() != null)
				FixedBackground.onRender();

			list.onRender();

			if (layoutDialogEx.isReady())
				layoutDialogEx.onRender();

			rideau.onRender();
			// The extra strip under the top bar is drawn only while rideau is disabled.
			if (!rideau.enabled)
				Game.drawBitmap(curtainTop, 0, (int) (80 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()), (int) (12 * Game.getMultiplier()));
			Game.drawBitmap(top, 0, 0, (int) (320 * Game.getMultiplier()), (int) (91 * Game.getMultiplier()));
			Game.drawBitmap(bottom, 0, (int) (Game.getBufferHeight() - 56 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()), (int) (56 * Game.getMultiplier()));
			imgTitle.onRender();
			previous.onRender();
			next.onRender();
		}
	}

	@Override
	public void onItemClick(int pos, UIList sender) {
		// A locked level opens the dialog with the unlock rule instead of starting. An unlocked
		// one passes level and zone to ChallengeStage and resets it before rideau lowers.
		if (lvls.get(pos) != null) {
			if (lvls.get(pos).Unlocked) {
				stage = 1;
				ChallengeStage.level = lvls.get(pos).LevelIdx;
				ChallengeStage.zone = zone;
				ChallengeStage.reset();
				rideau.goDown(false);
			} else if (!lvls.get(pos).Unlocked) {
				layoutDialogEx.onEnter();
				layoutDialogEx.lblDialog.setText(Game.getResString(R.string.puzzle_level_unlock_rule));
			}
		}
	}
}
