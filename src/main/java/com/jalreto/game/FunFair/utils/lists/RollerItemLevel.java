/*
 * Row view for one level in the roller list. When the row is selected it fills three column
 * highlights, then it draws a status icon chosen from the lock state and score, the formatted
 * level number and a six-digit zero-padded score.
 */
package com.jalreto.game.FunFair.utils.lists;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.items.LevelItem;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;

public final class RollerItemLevel extends GameObject {

	/**
	 * Set by the adapter before rendering; rows whose data is null draw nothing.
	 */
	public LevelItem data;
	public Label labelLevel;
	public Label labelScore;
	/**
	 * Row index set by the adapter; onRender does not read it.
	 */
	public int pos;
	/**
	 * Static, so every constructor call replaces it and all rows share it; only its colour changes
	 * during rendering.
	 */
	private static Paint paint;
	
	public RollerItemLevel() {
		paint = Label.createLabelPaint(App.scalef(20), Color.WHITE, false, false, false);
		labelLevel = new Label();
		labelLevel.setSize(App.scalef(16));
		labelLevel.setColor(Color.BLACK);
		labelLevel.setHorizontalAlign((byte) 1);
		labelLevel.setVerticalAlign((byte) 0);

		labelScore = new Label();
		labelScore.setSize(App.scalef(16));
		labelScore.setColor(Color.BLACK);
		labelScore.setHorizontalAlign((byte) 1);
		labelScore.setVerticalAlign((byte) 0);
	}

	@Override
	public void onRender() {
		if (data != null) {
			String txt;
			if (selected) {
				paint.setColor(0xFFFDCD52);
				// Three column rects at 11, 111 and 211 scaled units, each 74 units wide and as
				// tall as the row.
				Game.drawRect((int) x + App.scalei(11), (int) y, (int)(74 * Game.getMultiplier()), h, paint);
				Game.drawRect((int) x + App.scalei(111), (int) y, (int)(74 * Game.getMultiplier()), h, paint);
				Game.drawRect((int) x + App.scalei(211), (int) y, (int)(74 * Game.getMultiplier()), h, paint);
			}
			txt = String.format(Game.getResString(R.string.rollerLevel), data.LevelIdx);

			// Locked rows get bitmap 160, unlocked rows with score 0 get 161, and unlocked rows
			// with a score get 159.
			if (data.Unlocked) {
				if (data.Score == 0) {
					Game.drawBitmap(Game.getBitmap(161), (int)x+App.scalei(17), (int)y+App.scalei(20));
				}else {
					Game.drawBitmap(Game.getBitmap(159), (int)x+App.scalei(17), (int)y+App.scalei(20));
				}
			} else {
				Game.drawBitmap(Game.getBitmap(160), (int)x+App.scalei(17), (int)y+App.scalei(20));
			}

			// Position and size are set on every render because the same view is moved between
			// rows as the list scrolls.
			labelLevel.setX(x + App.scalei(113));
			labelLevel.setY(y);
			labelLevel.setWidth(App.scalei(80));
			labelLevel.setHeight(h);
			labelLevel.setText(txt);
			labelLevel.onRender();
			
			labelScore.setX(x + App.scalei(217));
			labelScore.setY(y);
			labelScore.setWidth(App.scalei(80));
			labelScore.setHeight(h);
			// e.g. a score of 4250 shows as 004250.
			labelScore.setText(modCommon.int2String000000(data.Score));
			labelScore.onRender();
		}			
	}

	@Override
	public void onAction() {
	}

}
