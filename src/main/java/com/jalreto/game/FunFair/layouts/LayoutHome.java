/*
 * Builds and drives a home screen: five buttons, an image-button logo, one text label and four
 * full-size bitmaps, each placed at a fixed offset passed through LayoutUtils.s. onEnter must run
 * first. It creates every child and bitmap and then sets ready, and ready gates onAction and
 * onRender. setX and setY move the children with the layout, reusing the offsets from onEnter, so
 * they depend on those children already existing. onLeave clears ready and frees the bitmaps, and
 * a later onEnter rebuilds everything.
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

public abstract class LayoutHome extends GameObject {

    /**
     * Becomes true only as the last step of onEnter and false as the first step of onLeave; while
     * it is false, onAction and onRender do nothing, so a frame never touches children or bitmaps
     * that are not yet built or already freed.
     */
    private boolean ready;
    public Button imgBtnPlay;
    public Button imgBtnMoreGames;
    public ManagedBitmap imgBack;
    public ManagedBitmap imgBottom;
    public Button imgBtnFacebook;
    public Button imgBtnShare;
    public Button imgBtnSettings;
    public ManagedBitmap imgCurtainTop;
    public ManagedBitmap imgTop;
    public ImageButton imgLogo;
    public Label LabelMaf;

    /**
     * Lets an owner check whether onEnter has finished before moving, updating or drawing this
     * layout.
     */
    public boolean isReady(){
        return ready;
    }

    @Override
    public void setX(float value) {
        // The lines below read x after super.setX has run, so the base call must come first; each
        // child keeps the offset it got in onEnter, so with x = 100 the play button lands at
        // LayoutUtils.s(24) + 100.
        super.setX(value);
        imgBtnPlay.setX(LayoutUtils.s(24) + x);
        imgBtnMoreGames.setX(LayoutUtils.s(24) + x);
        imgBtnFacebook.setX(LayoutUtils.s(10) + x);
        imgBtnShare.setX(LayoutUtils.s(130) + x);
        imgBtnSettings.setX(LayoutUtils.s(250) + x);
        imgLogo.setX(LayoutUtils.s(15) + x);
        LabelMaf.setX(LayoutUtils.s(48) + x);
    }

    @Override
    public void setY(float value) {
        // Same scheme on the vertical axis; the three small buttons share LayoutUtils.s(427),
        // which keeps them on one row wherever the layout is moved.
        super.setY(value);
        imgBtnPlay.setY(LayoutUtils.s(178) + y);
        imgBtnMoreGames.setY(LayoutUtils.s(262) + y);
        imgBtnFacebook.setY(LayoutUtils.s(427) + y);
        imgBtnShare.setY(LayoutUtils.s(427) + y);
        imgBtnSettings.setY(LayoutUtils.s(427) + y);
        imgLogo.setY(LayoutUtils.s(5) + y);
        LabelMaf.setY(LayoutUtils.s(336) + y);
    }

    public void onEnter()
    {
        // Children are created at offsets from the origin, not from the current x and y; the
        // layout's own position only reaches them when setX or setY is called. Large images are
        // wrapped in ManagedBitmap so that onLeave can free them.
        imgBack = new ManagedBitmap(15);
        {
            // Every button block follows the same steps: bounds, text colour and size,
            // backgrounds, text, and then a click sound from Game.getSound, attached only when
            // DEFAULT_BUTTON_SOUND is non-zero, so a zero parameter leaves the button silent.
            imgBtnPlay = new Button();
            imgBtnPlay.setX(LayoutUtils.s(24));
            imgBtnPlay.setY(LayoutUtils.s(178));
            imgBtnPlay.setW(LayoutUtils.s(275));
            imgBtnPlay.setH(LayoutUtils.s(95));
            imgBtnPlay.setTextColor(0xFF000D9C);
            imgBtnPlay.setTextSize(LayoutUtils.s(26));
            // Only the first and third background slots get an image; the second and fourth are
            // passed as null.
            imgBtnPlay.setBackgrounds(
                    getBitmap(16),
                    null,
                    getBitmap(17),
                    null);
            imgBtnPlay.setNinePatch(false);
            imgBtnPlay.setText(R.string.btnPlay);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnPlay.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }
        {
            imgBtnMoreGames = new Button();
            imgBtnMoreGames.setX(LayoutUtils.s(24));
            imgBtnMoreGames.setY(LayoutUtils.s(262));
            imgBtnMoreGames.setW(LayoutUtils.s(275));
            imgBtnMoreGames.setH(LayoutUtils.s(95));
            imgBtnMoreGames.setTextColor(0xFF000D9C);
            // Same size and images as the play button, one row lower (262 against 178), with text
            // size 22 instead of 26.
            imgBtnMoreGames.setTextSize(LayoutUtils.s(22));
            imgBtnMoreGames.setBackgrounds(
                    getBitmap(16),
                    null,
                    getBitmap(17),
                    null);
            imgBtnMoreGames.setNinePatch(false);
            imgBtnMoreGames.setText(R.string.btnMoreGames);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnMoreGames.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }        
        imgBottom = new ManagedBitmap(24);
        {
            imgBtnFacebook = new Button();
            imgBtnFacebook.setX(LayoutUtils.s(10));
            imgBtnFacebook.setY(LayoutUtils.s(427));
            imgBtnFacebook.setW(LayoutUtils.s(54));
            imgBtnFacebook.setH(LayoutUtils.s(54));
            imgBtnFacebook.setTextColor(Color.WHITE);
            imgBtnFacebook.setTextSize(LayoutUtils.s(20));
            imgBtnFacebook.setBackgrounds(
                    getBitmap(18),
                    null,
                    getBitmap(19),
                    null);
            imgBtnFacebook.setNinePatch(false);
            // This button and the other two on the bottom row carry no text, so only their images
            // show.
            imgBtnFacebook.setText(null);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnFacebook.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }
        {
            imgBtnShare = new Button();
            imgBtnShare.setX(LayoutUtils.s(130));
            imgBtnShare.setY(LayoutUtils.s(427));
            imgBtnShare.setW(LayoutUtils.s(54));
            imgBtnShare.setH(LayoutUtils.s(54));
            imgBtnShare.setTextColor(Color.WHITE);
            imgBtnShare.setTextSize(LayoutUtils.s(20));
            imgBtnShare.setBackgrounds(
                    getBitmap(22),
                    null,
                    getBitmap(23),
                    null);
            imgBtnShare.setNinePatch(false);
            imgBtnShare.setText(null);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnShare.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }        
        {
            imgBtnSettings = new Button();
            imgBtnSettings.setX(LayoutUtils.s(250));
            imgBtnSettings.setY(LayoutUtils.s(427));
            imgBtnSettings.setW(LayoutUtils.s(54));
            imgBtnSettings.setH(LayoutUtils.s(54));
            imgBtnSettings.setTextColor(Color.WHITE);
            imgBtnSettings.setTextSize(LayoutUtils.s(20));
            imgBtnSettings.setBackgrounds(
                    getBitmap(20),
                    null,
                    getBitmap(21),
                    null);
            imgBtnSettings.setNinePatch(false);
            imgBtnSettings.setText(null);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnSettings.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }        
        imgCurtainTop = new ManagedBitmap(1);
        imgTop = new ManagedBitmap(25);
        {
            // The logo is an ImageButton that shows a single icon instead of background images,
            // and it gets no click sound, unlike the Button children.
            imgLogo = new ImageButton();
            imgLogo.setX(LayoutUtils.s(15));
            imgLogo.setY(LayoutUtils.s(5));
            imgLogo.setW(LayoutUtils.s(294));
            imgLogo.setH(LayoutUtils.s(70));
            imgLogo.setTextColor(Color.WHITE);
            imgLogo.setTextSize(LayoutUtils.s(20));
            imgLogo.setIcon(getBitmap(26));
        }
        {
            this.LabelMaf = new Label();
            this.LabelMaf.setX(LayoutUtils.s(48));
            this.LabelMaf.setY(LayoutUtils.s(336));
            this.LabelMaf.setW(LayoutUtils.s(228));
            this.LabelMaf.setH(LayoutUtils.s(24));
            this.LabelMaf.setColor(0xFFBFB4B3);
            this.LabelMaf.setSize(LayoutUtils.s(14));
            this.LabelMaf.setText(R.string.musicbymaf);
            this.LabelMaf.setGravity(1);
        }        

        // Set last so that onAction and onRender only start once every child and bitmap above
        // exists.
        ready=true;
    }

    @Override
    public void onAction()
    {
        // Forwards the frame's action step to each child, in a fixed order, only while the layout
        // is ready.
        if (ready) {
            imgBtnPlay.onAction();
            imgBtnMoreGames.onAction();
            imgBtnFacebook.onAction();
            imgBtnShare.onAction();
            imgBtnSettings.onAction();
            imgLogo.onAction();
            this.LabelMaf.onAction();
        }
    }

    @Override
    public void onRender()
    {
        if (ready) {
            // The draw calls run in this sequence: the background at the layout origin, the two
            // large buttons, the bottom strip at offset 424 just above the small-button row at
            // 427, the small buttons, the curtain at 80, the top overlay, and last the logo and
            // label. Each item is painted after the ones listed before it.
            Game.drawBitmap(imgBack.getBitmap(), (int)x,(int)y);
            imgBtnPlay.onRender();
            imgBtnMoreGames.onRender();
            Game.drawBitmap(imgBottom.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(424));
            imgBtnFacebook.onRender();
            imgBtnShare.onRender();
            imgBtnSettings.onRender();
            Game.drawBitmap(imgCurtainTop.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(80));
            Game.drawBitmap(imgTop.getBitmap(), (int)x,(int)y);
            imgLogo.onRender();
            this.LabelMaf.onRender();
        }
    }



    public void onLeave()
    {
        // Cleared before anything is freed so that no later onAction or onRender reaches a
        // released bitmap; only the four ManagedBitmaps are freed here, and the widgets stay
        // referenced until the next onEnter replaces them.
        ready=false;
        imgBack.free();
        imgBottom.free();
        imgCurtainTop.free();
        imgTop.free();
        // Asks the runtime for a garbage collection once the bitmaps have been released.
        System.gc();
    }
}
