/*
 * Builds a screen with three mode buttons (challenge, free play and survivor), a pair of labels
 * under each one, a title image button and background bitmaps, all drawn at offsets from the
 * layout's own x and y. onEnter creates every widget and bitmap and then sets ready. onAction and
 * onRender forward to the children only while ready is set, and onLeave clears it before freeing
 * the bitmaps. setX and setY move each child to its fixed offset from the new origin. They use
 * child fields that only onEnter assigns, so onEnter has to run before either of them is called.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.ImageButton;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

/**
 * The widget fields are public and stay null until onEnter assigns them; after onLeave they still
 * point at the same widgets and at ManagedBitmap objects whose free has been called.
 */
public abstract class LayoutGameType extends GameObject {

	  public Label LabelLevelChallenge;
	    public Label LabelLevelMaxFreePlay;
	    public Label LabelLevelMaxFreePlayScore;
	    public Label LabelWorldChallenge;
	    public ManagedBitmap imgBack;
	    public Button imgBtnChallenge;
	    public Button imgBtnFreeplay;
	    public Button imgBtnSurvie;
	    public ManagedBitmap imgCurtainTop;
	    public ManagedBitmap imgLevelChallenge;
	    public ManagedBitmap imgLevelFreeplay;
	    public ManagedBitmap imgTop;
	    public ImageButton imgTitle;
	    public ManagedBitmap imgBottom;
	    public ManagedBitmap imgLevelSurvie;
    public Label SurvieScoreTitre;
    public Label SurvieScore;

    /**
     * Returns true only from the end of onEnter until the start of onLeave, the same window in
     * which onAction and onRender do any work.
     */
    public boolean isReady() {
        return ready;
    }

    private boolean ready;

    @Override
    public void setX(float v)
    {
        // The base setter runs first and the following lines read the field x, using the same
        // offsets that onEnter gives. A layout at x 0 therefore matches its initial placement, and
        // setX(50) puts each button at s(24)+50.
        super.setX(v);
        imgBtnChallenge.setX(LayoutUtils.s(24) + x);
        imgBtnFreeplay.setX(LayoutUtils.s(24) + x);
        LabelLevelMaxFreePlay.setX(LayoutUtils.s(60) + x);
        LabelLevelMaxFreePlayScore.setX(LayoutUtils.s(168) + x);
        LabelLevelChallenge.setX(LayoutUtils.s(168) + x);
        LabelWorldChallenge.setX(LayoutUtils.s(60) + x);
        imgTitle.setX(LayoutUtils.s(15) + x);
        imgBtnSurvie.setX(LayoutUtils.s(24) + x);
        SurvieScoreTitre.setX(LayoutUtils.s(60) + x);
        SurvieScore.setX(LayoutUtils.s(168) + x);
    }

    @Override
    public void setY(float v)
    {
        // The vertical offsets stack the three mode buttons at s(94), s(202) and s(310), each with
        // its label pair below at s(177), s(285) and s(393). For example, setY(40) puts the
        // survivor labels at s(393)+40.
        super.setY(v);
        imgBtnChallenge.setY(LayoutUtils.s(94) + y);
        imgBtnFreeplay.setY(LayoutUtils.s(202) + y);
        LabelLevelMaxFreePlay.setY(LayoutUtils.s(285) + y);
        LabelLevelMaxFreePlayScore.setY(LayoutUtils.s(285) + y);
        LabelLevelChallenge.setY(LayoutUtils.s(177) + y);
        LabelWorldChallenge.setY(LayoutUtils.s(177) + y);
        imgTitle.setY(LayoutUtils.s(5) + y);
        imgBtnSurvie.setY(LayoutUtils.s(310) + y);
        SurvieScoreTitre.setY(LayoutUtils.s(393) + y);
        SurvieScore.setY(LayoutUtils.s(393) + y);
    }

    public void onEnter()
    {
        // Every object is created again on each call, so re-entering after onLeave replaces the
        // freed bitmaps instead of reusing them.
        imgBack = new ManagedBitmap(15);
        imgLevelChallenge = new ManagedBitmap(166);
        // The three mode buttons share size, text colour, text size, backgrounds and sound setup,
        // and differ only in their y offset and text resource.
        imgBtnChallenge = new Button();
        imgBtnChallenge.setX(LayoutUtils.s(24));
        imgBtnChallenge.setY(LayoutUtils.s(94));
        imgBtnChallenge.setW(LayoutUtils.s(275));
        imgBtnChallenge.setH(LayoutUtils.s(95));
        imgBtnChallenge.setTextColor(0xff000d9c);
        imgBtnChallenge.setTextSize(LayoutUtils.s(26));
        imgBtnChallenge.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
        imgBtnChallenge.setNinePatch(false);
        imgBtnChallenge.setText(R.string.btnChallenge);
        // A sound is attached only when the DEFAULT_BUTTON_SOUND parameter is nonzero; with 0 the
        // button gets no setSound call.
        if(Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
            imgBtnChallenge.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
        imgLevelFreeplay = new ManagedBitmap(166);
        imgBtnFreeplay = new Button();
        imgBtnFreeplay.setX(LayoutUtils.s(24));
        imgBtnFreeplay.setY(LayoutUtils.s(202));
        imgBtnFreeplay.setW(LayoutUtils.s(275));
        imgBtnFreeplay.setH(LayoutUtils.s(95));
        imgBtnFreeplay.setTextColor(0xff000d9c);
        imgBtnFreeplay.setTextSize(LayoutUtils.s(26));
        imgBtnFreeplay.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
        imgBtnFreeplay.setNinePatch(false);
        imgBtnFreeplay.setText(R.string.btnFreeplay);
        if(Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
            imgBtnFreeplay.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
        // Each label pair shares a y offset and a width of s(96): the left label sits at s(60)
        // with gravity 1, and the right one at s(168) with gravity 2.
        LabelLevelMaxFreePlay = new Label();
        LabelLevelMaxFreePlay.setX(LayoutUtils.s(60));
        LabelLevelMaxFreePlay.setY(LayoutUtils.s(285));
        LabelLevelMaxFreePlay.setW(LayoutUtils.s(96));
        LabelLevelMaxFreePlay.setH(LayoutUtils.s(20));
        LabelLevelMaxFreePlay.setColor(0xff000d9c);
        LabelLevelMaxFreePlay.setSize(LayoutUtils.s(16));
        LabelLevelMaxFreePlay.setText(R.string.levelMax);
        LabelLevelMaxFreePlay.setGravity(1);
        LabelLevelMaxFreePlayScore = new Label();
        LabelLevelMaxFreePlayScore.setX(LayoutUtils.s(168));
        LabelLevelMaxFreePlayScore.setY(LayoutUtils.s(285));
        LabelLevelMaxFreePlayScore.setW(LayoutUtils.s(96));
        LabelLevelMaxFreePlayScore.setH(LayoutUtils.s(20));
        LabelLevelMaxFreePlayScore.setColor(0xff000d9c);
        LabelLevelMaxFreePlayScore.setSize(LayoutUtils.s(16));
        LabelLevelMaxFreePlayScore.setText(R.string.levelMax);
        LabelLevelMaxFreePlayScore.setGravity(2);
        LabelLevelChallenge = new Label();
        LabelLevelChallenge.setX(LayoutUtils.s(168));
        LabelLevelChallenge.setY(LayoutUtils.s(177));
        LabelLevelChallenge.setW(LayoutUtils.s(96));
        LabelLevelChallenge.setH(LayoutUtils.s(20));
        LabelLevelChallenge.setColor(0xff000d9c);
        LabelLevelChallenge.setSize(LayoutUtils.s(16));
        LabelLevelChallenge.setText(R.string.level);
        LabelLevelChallenge.setGravity(2);
        LabelWorldChallenge = new Label();
        LabelWorldChallenge.setX(LayoutUtils.s(60));
        LabelWorldChallenge.setY(LayoutUtils.s(177));
        LabelWorldChallenge.setW(LayoutUtils.s(96));
        LabelWorldChallenge.setH(LayoutUtils.s(20));
        LabelWorldChallenge.setColor(0xff000d9c);
        LabelWorldChallenge.setSize(LayoutUtils.s(16));
        LabelWorldChallenge.setText(R.string.world);
        LabelWorldChallenge.setGravity(1);
        imgCurtainTop = new ManagedBitmap(1);
        imgTop = new ManagedBitmap(25);
        // The title is an ImageButton that shows an icon rather than background images and gets no
        // sound, unlike the mode buttons.
        imgTitle = new ImageButton();
        imgTitle.setX(LayoutUtils.s(15));
        imgTitle.setY(LayoutUtils.s(5));
        imgTitle.setW(LayoutUtils.s(294));
        imgTitle.setH(LayoutUtils.s(70));
        imgTitle.setTextColor(Color.WHITE);
        imgTitle.setTextSize(LayoutUtils.s(20));
        imgTitle.setIcon(getBitmap(26));
        imgBottom = new ManagedBitmap(24);
        imgLevelSurvie = new ManagedBitmap(166);
        imgBtnSurvie = new Button();
        imgBtnSurvie.setX(LayoutUtils.s(24));
        imgBtnSurvie.setY(LayoutUtils.s(310));
        imgBtnSurvie.setW(LayoutUtils.s(275));
        imgBtnSurvie.setH(LayoutUtils.s(95));
        imgBtnSurvie.setTextColor(0xff000d9c);
        imgBtnSurvie.setTextSize(LayoutUtils.s(26));
        imgBtnSurvie.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
        imgBtnSurvie.setNinePatch(false);
        imgBtnSurvie.setText(R.string.survivor);
        if(Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
            imgBtnSurvie.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
        SurvieScoreTitre = new Label();
        SurvieScoreTitre.setX(LayoutUtils.s(60));
        SurvieScoreTitre.setY(LayoutUtils.s(393));
        SurvieScoreTitre.setW(LayoutUtils.s(96));
        SurvieScoreTitre.setH(LayoutUtils.s(20));
        SurvieScoreTitre.setColor(0xff000d9c);
        SurvieScoreTitre.setSize(LayoutUtils.s(16));
        SurvieScoreTitre.setText(R.string.scoreMax);
        SurvieScoreTitre.setGravity(1);
        SurvieScore = new Label();
        SurvieScore.setX(LayoutUtils.s(168));
        SurvieScore.setY(LayoutUtils.s(393));
        SurvieScore.setW(LayoutUtils.s(96));
        SurvieScore.setH(LayoutUtils.s(20));
        SurvieScore.setColor(0xff000d9c);
        SurvieScore.setSize(LayoutUtils.s(16));
        SurvieScore.setText(R.string.levelMax);
        SurvieScore.setGravity(2);
        // ready is set only after every field is assigned, so onAction and onRender never reach a
        // null child.
        ready = true;
    }

    @Override
    public void onAction()
    {
        // Before onEnter, or after onLeave, the children are not forwarded any action.
        if(!ready)
            return;
        imgBtnChallenge.onAction();
        imgBtnFreeplay.onAction();
        LabelLevelMaxFreePlay.onAction();
        LabelLevelMaxFreePlayScore.onAction();
        LabelLevelChallenge.onAction();
        LabelWorldChallenge.onAction();
        imgTitle.onAction();
        imgBtnSurvie.onAction();
        SurvieScoreTitre.onAction();
        SurvieScore.onAction();
    }

    @Override
    public void onRender()
    {
        if(!ready)
            return;
        // Draw order sets the layering: the full background goes first, then each mode's level
        // bitmap at s(55) with its button drawn over it.
        Game.drawBitmap(imgBack.getBitmap(), (int)x, (int)y);
        Game.drawBitmap(imgLevelChallenge.getBitmap(), LayoutUtils.s(55) + (int)x, LayoutUtils.s(156) + (int)y);
        imgBtnChallenge.onRender();
        Game.drawBitmap(imgLevelFreeplay.getBitmap(), LayoutUtils.s(55) + (int)x, LayoutUtils.s(264) + (int)y);
        imgBtnFreeplay.onRender();
        LabelLevelMaxFreePlay.onRender();
        LabelLevelMaxFreePlayScore.onRender();
        LabelLevelChallenge.onRender();
        LabelWorldChallenge.onRender();
        // The curtain and top bitmaps are drawn after the challenge and free-play widgets, so they
        // cover any part that overlaps them, and the title is drawn last in this group so that it
        // stays on top.
        Game.drawBitmap(imgCurtainTop.getBitmap(), LayoutUtils.s(0) + (int)x, LayoutUtils.s(80) + (int)y);
        Game.drawBitmap(imgTop.getBitmap(), (int)x, (int)y);
        imgTitle.onRender();
        // The bottom bitmap is drawn before the survivor group, so the survivor level bitmap,
        // button and labels appear over it.
        Game.drawBitmap(imgBottom.getBitmap(), LayoutUtils.s(0) + (int)x, LayoutUtils.s(424) + (int)y);
        Game.drawBitmap(imgLevelSurvie.getBitmap(), LayoutUtils.s(55) + (int)x, LayoutUtils.s(372) + (int)y);
        imgBtnSurvie.onRender();
        SurvieScoreTitre.onRender();
        SurvieScore.onRender();
    }

    public void onLeave()
    {
        // Clearing ready before the free calls means later onAction or onRender calls return early
        // instead of drawing freed bitmaps.
        ready = false;
        // Only the bitmaps created with new ManagedBitmap are freed here; the button backgrounds
        // and the title icon, which come from getBitmap, are left as they are.
        imgBack.free();
        imgLevelChallenge.free();
        imgLevelFreeplay.free();
        imgCurtainTop.free();
        imgTop.free();
        imgBottom.free();
        imgLevelSurvie.free();
        // Asks the VM for a collection once the bitmaps are freed; the VM may or may not run one.
        System.gc();
    }


}
