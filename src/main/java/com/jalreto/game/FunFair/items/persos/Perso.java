/*
 * Models one board piece, animated by onAction each frame and drawn by onRender. When the piece is
 * disabled, onAction only clears the malus and bonus counters and onRender draws nothing; isTemp
 * pieces skip tinting, blinking and drawing. Otherwise onAction settles bonus/malus conflicts,
 * sets tints and blinking bitmaps, runs the shake, steps x/y toward newX/newY, reads touches from
 * TouchScreen and wiggles maluses that are about to expire. Static fields are shared by every
 * piece: freeze and noTouch block input, nbItemsTouched allows at most two selections, and
 * painted, delta and timeRainbow drive one rainbow overlay sweep started by setRainbowPaint.
 */
package com.jalreto.game.FunFair.items.persos;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.jalreto.game.FunFair.helpers.BitmapPersoHelper;
import com.jalreto.game.FunFair.helpers.VibrateHelper;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.utils.Rand;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;
import com.jalreto.game.engine.TouchScreen;

import java.util.Calendar;

public final class Perso extends Sprite
{
	/**
	 * -1 means no type yet; onReset then replaces it with randomType().
	 */
	public int type = -1;
	/**
	 * Type for which typePaintZoom was last built; when it differs from type, onAction rebuilds
	 * the zoomed overlay.
	 */
	private int previousType = -1;
	/**
	 * -1 means no bonus; values 0 to 3 choose the animation, the tint and the "+seconds" label.
	 */
	public int bonus = -1;
	private boolean touched = false;
	private boolean moving;
	private boolean shaking;
	private int shakingSens;
	ColorMatrix colorMatrix;
	/**
	 * Frame counter of the expiry warning, cycling through 0..41.
	 */
	int tickMalusShake = 0;
	int tickBonus = 0;
	public boolean needTuto = false;
	public float newX;
	public float newY;
	public int yDebutP;
	public int yFinP;

	Paint textPaint = new Paint();
	public static boolean freeze = false;
	public static boolean painted = false;
	/**
	 * Pixels of the rainbow overlay already hidden, growing from 0 toward 32*multiplier over the
	 * sweep.
	 */
	private static float delta = 0;
	private static long timeToRainbow;
	public static long timeRainbow;
	/**
	 * Only read here: a new touch down is accepted only while fewer than two items are touched.
	 */
	public static int nbItemsTouched;
	/**
	 * Time of this piece's last accepted touch down; a second tap within 1000 ms sets needTuto.
	 */
	private long timeBetweenTouch;
	public static boolean noTouch;
	/**
	 * Angle captured at construction and restored when a shake ends.
	 */
	private int angle;
	public Bitmap typePaint;
	public Bitmap locked; 
	/**
	 * -1 means no malus; 0 locks the piece and shows the lock overlay, 1 rotates it and shows
	 * nbMovesLeftMalus, 2 shows the remaining seconds.
	 */
	public int malusType;
	public long nbMilisecAddedBonus;
	public int nbMovesLeftMalus;
	public boolean isTemp;
	private boolean filling;
	private boolean falling;
	private boolean isAlreadyBonus;
	
	/**
	 * Start of the current blink cycle, shared by the malus and bonus animations.
	 */
	private long milisecElapsedBonus;
	/**
	 * Last time the malus countdown was decremented.
	 */
	long time;

	static final int lower = 0;
	/**
	 * Upper bound fed to randomType; it is static, so changing it changes the range for every
	 * piece.
	 */
	public static int higher = 7;
	public boolean justMoved;

	/**
	 * -1 means no countdown; onAction decrements it only while it is above -1.
	 */
	private long nbMilisecLeftMalus;

	/**
	 * The three constructors differ only in whether type and isTemp are preset. Each sets the
	 * static noTouch back to false, so creating any piece re-enables touch for all of them.
	 */
	public Perso(float x, float y)
	{
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12*Game.getMultiplier());
		textPaint.setTextAlign(Align.CENTER);
		this.setFilling(false);
		this.setFalling(false);
		this.angle = getAngle();
		this.moving = false;
		this.setShaking(false);
		this.newX=x;
		this.newY=y;
		this.x=x;
		this.y=y;
		noTouch = false;
		
		malusType = -1;
		nbMovesLeftMalus = -1;
		nbMilisecAddedBonus = -1;
		this.nbMilisecLeftMalus = -1;
		isTemp = false;

		onReset();
	}

	public Perso(int type, float x, float y)
	{
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12*Game.getMultiplier());
		textPaint.setTextAlign(Align.CENTER);
		this.setFilling(false);
		this.setFalling(false);
		this.angle = getAngle();
		this.moving = false;
		this.setShaking(false);
		this.newX=x;
		this.newY=y;
		this.x=x;
		this.y=y;
		this.type = type;
		noTouch = false;

		malusType = -1;
		nbMovesLeftMalus = -1;
		nbMilisecAddedBonus = -1;
		this.setNbMilisecLeftMalus(-1);
		isTemp = false;
		
		onReset();
	}
	
	public Perso(int type, float x, float y, boolean isTemp)
	{
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12*Game.getMultiplier());
		textPaint.setTextAlign(Align.CENTER);
		this.setFilling(false);
		this.setFalling(false);
		this.angle = getAngle();
		this.moving = false;
		this.setShaking(false);
		this.newX=x;
		this.newY=y;
		this.x=x;
		this.y=y;
		this.type = type;
		noTouch = false;
		
		malusType = -1;
		nbMovesLeftMalus = -1;
		nbMilisecAddedBonus = -1;
		this.setNbMilisecLeftMalus(-1);
		this.isTemp = isTemp;

		onReset();
	}
	

	/**
	 * Called by every constructor and by setType. It reloads the bitmap and size for the current
	 * type, clears the blink timers, and may pick a new paint overlay.
	 */
	public void onReset()
	{
		this.yDebutP = 0;
		textPaint.setColor(Color.WHITE);
		milisecElapsedBonus = 0;
		isAlreadyBonus = false;

		// setType re-enters onReset with the new type, so the rest of this method runs once inside
		// that call and then again here.
		if(type == -1)
		{
			this.setType(randomType());
		}


		this.setBitmap(BitmapPersoHelper.frames[type]);
		this.setSize((int) (45*Game.getMultiplier()), (int) (45*Game.getMultiplier()));
		
		// A 50/50 pick between the two overlay sets: (int)(random*2)+1 gives 1 or 2. It runs only
		// for types below 7, non-temp pieces and a type that differs from previousType.
		if(this.getType()<7 && this.type != previousType && !isTemp)
		{
			int lower =1;
			if(((int)(Math.random()* 2))+lower==1){
				typePaint = BitmapPersoHelper.framesPaint[this.getType()];
			}else{
				typePaint = BitmapPersoHelper.framesPaintBis[this.getType()];
			}
			
		}
		
		locked = BitmapPersoHelper.malusesOFF[0];
		this.show();

		this.setAngle(0);
	}

	//Use this method to handle the component's evolution.
	public void onAction()
	{
		if (!this.enabled) 
		{
			malusType = -1;
			nbMovesLeftMalus = -1;
			nbMilisecLeftMalus = -1;
			nbMilisecAddedBonus = -1;
		}
		else 
		{
			//Si le type change on redessine le typePaint
			if(this.getType()<7 && this.bonus == -1 && painted && this.malusType == -1 && previousType != type && !isTemp)
			{
				// Scaled to 1.3 times 32*multiplier to match the 1.3 zoom of a touched piece.
				// Updating previousType stops the bitmap from being rebuilt every frame.
				typePaintZoom = Bitmap.createScaledBitmap(typePaint, (int)(32*Game.getMultiplier()*1.3), (int)(32*Game.getMultiplier()*1.3), false);
				previousType = type;
			}

			/***************************** Rotation continue de l'element en malus 1 tant qu'il reste des coups ***************************************/
			if(this.malusType == 1 && !this.isMoving() && !this.isShaking() && !filling && !falling && bonus == -1 && nbMovesLeftMalus > 0 && !isTemp)
			{
				// One degree per frame, only while the piece is idle and moves remain.
				this.setAngle(this.getAngle()+1);
			}
			/***************************** Si bonus + malus on ne garde que l'un des deux ***************************************/
			if(bonus != -1 &&  malusType != -1)
			{
				// Only one of bonus and malus survives: type 8 keeps its malus, and every other
				// type keeps its bonus.
				if(this.type == 7 || this.type == 9)
				{
					this.malusType = -1;
				}
				else if(type == 8)
				{
					this.bonus = -1;
				}
				else
				{
					this.malusType = -1;
				}
			}

			if(Perso.freeze)
			{
				noTouch = true;
			}

			// Top edge of the piece, used as the destination y of the rainbow overlay.
			this.yFinP = (int)(this.y-this.ch);

			/*************************** Peinture arc en ciel ****************************/
			if(Perso.painted && delta < 32*Game.getMultiplier())
			{
				// Linear in elapsed time: with multiplier 1, timeToRainbow 6000 and 3000 ms
				// elapsed, delta = 32/6000*3000 = 16. Once delta reaches 32*multiplier, the else
				// branch ends the sweep for all pieces.
				Perso.delta = (32*Game.getMultiplier()/timeToRainbow)*(Calendar.getInstance().getTimeInMillis()-timeRainbow);
			}
			else
			{
				Perso.painted = false;
			}


			/**************************** Decrementation du temps dans malus nb de millisecondes *******************************/
			if(this.getNbMilisecLeftMalus()>-1)
			{
				// Subtracts the wall-clock time since the last frame, then moves the reference
				// forward so the same interval is never subtracted twice.
				this.setNbMilisecLeftMalus(this.getNbMilisecLeftMalus()-(Calendar.getInstance().getTimeInMillis()-time));
				time = Calendar.getInstance().getTimeInMillis();
			}

			super.setAntiAlias(true);

			//Si c'est une relique pas de changement de couleur
			if((this.malusType == -1 && this.getBonus() == -1 || this.getBonus() == 1  || this.getBonus() == 3 || this.malusType == 0) && !isTemp)
			{
				colorMatrix = new ColorMatrix();
				colorMatrix.setScale(1, 1, 1, 1);
				this.getPaint().setColorFilter(new ColorMatrixColorFilter(colorMatrix)); 
			}

			/*************** Gestion de l'element touché pour le bloqué *********************/
			if((this.malusType == 0) && this.isTouched())
			{
				// App.soundPlaying stops the refusal sound from restarting while it is already
				// flagged as playing. The touch is then dropped and needTuto is raised.
				if(!App.soundPlaying)
				{
					App.soundNo.play();
					App.soundPlaying = true;
				}

				this.setTouched(false);
				VibrateHelper.vibrate();
				this.needTuto = true;

			}
			//SI C'EST UN MALUS MAIS PAS LE BLOCAGE
			if(this.malusType != -1 && this.malusType > 0 && !isTemp )
			{
				setTypeColorMatrix();
				this.getPaint().setColorFilter(new ColorMatrixColorFilter(colorMatrix));

				// The ON frame is shown only on the frame that restarts the 1200 ms cycle; every
				// other frame shows OFF.
				if((Calendar.getInstance().getTimeInMillis()-milisecElapsedBonus) >= 1200)
				{
					milisecElapsedBonus = Calendar.getInstance().getTimeInMillis();
					if(!isTemp)
					{
						this.setBitmap(BitmapPersoHelper.malusesON[malusType]);
					}

				}
				else
				{
					if(!isTemp)
					{
						this.setBitmap(BitmapPersoHelper.malusesOFF[malusType]);
					}
				}
			}

			//SI C'EST UNE RELIQUE 
			if(this.getBonus()>-1 && !isTemp)
			{
				//Animation de la relique
				if((Calendar.getInstance().getTimeInMillis()-milisecElapsedBonus) <= 500)
				{
					if(BitmapPersoHelper.bonusesON!= null && bonus < BitmapPersoHelper.bonusesON.length)
					{
						this.setBitmap(BitmapPersoHelper.bonusesON[bonus]);
					}

				}
				else if((Calendar.getInstance().getTimeInMillis()-milisecElapsedBonus) > 1000)
				{
					if(BitmapPersoHelper.bonusesOFF!=null && bonus < BitmapPersoHelper.bonusesOFF.length)
					{
						this.setBitmap(BitmapPersoHelper.bonusesOFF[bonus]);
					}
					if((Calendar.getInstance().getTimeInMillis()-milisecElapsedBonus) > 1500)
					{
						milisecElapsedBonus = Calendar.getInstance().getTimeInMillis();
					}
				}

			}

			if(this.getBonus() == 0 || this.getBonus() == 2)
			{
				// The blink timer starts only the first time the bonus is seen; onReset clears
				// isAlreadyBonus.
				if(!isAlreadyBonus)
				{
					milisecElapsedBonus = Calendar.getInstance().getTimeInMillis();
					isAlreadyBonus = true;
				}

				if(!isTemp)
				{
					setTypeColorMatrix();
					this.getPaint().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				}

			}
			else
			{
				// For non-tinted states the angle snaps back to 0, except while shaking, moving or
				// under the rotating malus.
				if(!this.isShaking() && !this.isMoving() && this.malusType != 1)
				{
					this.setAngle(0);
				}
			}

			if(this.isMoving())
			{
				this.justMoved = true;
			}

			// justMoved stays true after a move until the piece stops and some item is touched.
			if(Perso.nbItemsTouched > 0 && !this.isMoving())
			{
				this.justMoved = false;
			}

			/************************* Effet tremblement ********************************/

			if(this.isShaking() && !Perso.painted && this.malusType != 1)
			{
				// Angles go 0,5,10,15,20, then 15 down to -10 in steps of 5; on the next frame -10
				// is below minAngle, so the shake stops and the stored angle returns.
				int maxAngle = 15;
				int minAngle = -5;
				if(this.shakingSens == 0)
				{

					if(this.getAngle() <= maxAngle)
					{
						this.setAngle(this.getAngle()+5);
					}
					else
					{
						shakingSens = 1;
					}

				}
				// This is not an else-if, so the frame that flips shakingSens to 1 already starts
				// turning back.
				if(this.shakingSens == 1)
				{
					if(this.getAngle() >= minAngle)
					{
						this.setAngle(this.getAngle()-5);					
					}
					else
					{
						shakingSens = 0;
						this.setShaking(false);
						this.setAngle(angle);
					}
				}
			}
			else
			{
				this.setShaking(false);
			}

			/******************* Si noTouch on desactive les iterations sur l'element ********************/
			if(noTouch)
			{
				// While noTouch is set, touch and tutorial flags are cleared every frame.
				// setTouched is also ignored, so they cannot be set again.
				this.needTuto = false;
				this.touched = false;
			}


			/*************************** Deplacement ******************************/

			if(this.newX != this.x || this.newY != this.y)
				this.moving = true;

			if(!freeze)
			{
				// On arrival, a touched piece starts shaking and an untouched one drops its zoom
				// back to 1.
				if(this.newX == this.x && this.newY == this.y)
				{
					this.moving = false;
					this.setFilling(false);
					this.setFalling(false);

					if(this.isTouched())
					{
						this.shaking = true;
					}
					else
					{
						this.setZoom(1.0f);
					}
				}
				else
				{
					// Step 20 while more than 20 px away, 10 while more than 10 px away, then 1.
					// From x=100 to newX=65: 80, 70, then 69 down to 65 one pixel per frame.
					if(this.newX < this.x)
					{
						if(this.x - this.newX > 20)
						{
							this.x-=20;
							
						}
						else if(this.x - this.newX > 10)
						{
							this.x-=10;
						}
						else
						{
							this.x-=1;
						}
						if(!isFilling() && !isFalling())
						{
							// Fades with distance: 35 px left to go gives alpha 220. Filling and
							// falling pieces keep their alpha.
							this.setAlpha((int) (255 + (this.newX - this.x)));
						}
					}
					else if(this.newX > this.x)
					{
						if(this.newX - this.x > 20)
						{
							this.x+=20;
						}
						else if(this.newX - this.x > 10)
						{
							this.x+=10;
						}
						else
						{
							this.x+=1;
						}
						if(!isFilling() && !isFalling())
						{
							this.setAlpha((int) (255 + (this.x - this.newX)));
						}
					}
					else
					{
						this.setAlpha(255);
					}

					// The Y step runs after the X step, so its setAlpha call is the one that
					// stands for this frame.
					if(this.newY < this.y)
					{
						if(this.y - this.newY > 20)
						{
							this.y-=20;
						}
						else if(this.y - this.newY > 10)
						{
							this.y-=10;
						}
						else
						{
							this.y-=1;
						}
						if(!isFilling() && !isFalling())
						{
							this.setAlpha((int) (255 + (this.newY - this.y)));
						}
					}
					else if(this.newY > this.y)
					{
						if(this.newY - this.y > 20)
						{
							this.y+=20;
						}
						else if(this.newY - this.y > 10)
						{
							this.y+=10;
						}
						else
						{
							this.y+=1;
						}
						if(!isFilling() && !isFalling())
						{

							this.setAlpha((int) (255 + (this.y - this.newY)));
						}
					}
					else
					{
						this.setAlpha(255);
					}


				}
			}

			/*************************** Detection Tactile *****************************/

			if(TouchScreen.eventDown && !freeze && !noTouch)
			{
				if(this.hit(TouchScreen.x,TouchScreen.y))
				{
					//touch down
					if(!this.isTouched() && Perso.nbItemsTouched < 2 )
					{
						this.setTouched(true);
						this.setZoom(1.3f);
						timeBetweenTouch = Calendar.getInstance().getTimeInMillis();
					}
					else
					{
						// A repeat hit within 1000 ms of the touch down asks for the tutorial
						// once; any other repeat hit deselects.
						if(Perso.nbItemsTouched < 2 && !this.needTuto  && Calendar.getInstance().getTimeInMillis() - timeBetweenTouch < 1000 )
						{
							this.needTuto = true;
						}
						else
						{
							this.setTouched(false);
						}
					}
				}
			}
			
			// Warns when fewer than 3 moves remain or less than 10000 ms remain; -1 on either
			// counter means that counter is inactive.
			if(this.nbMovesLeftMalus != -1 && this.nbMovesLeftMalus <3 || this.nbMilisecLeftMalus != -1 && this.nbMilisecLeftMalus < 10000)
			{
				
				// Even ticks from 0 to 18 move x and newX together by +2 or -2 with a zoom pulse,
				// so the piece wiggles without starting a move; it ends where it began.
				if(tickMalusShake == 0 || tickMalusShake == 4 || tickMalusShake == 8 || tickMalusShake == 12 || tickMalusShake ==16 )
				{
					this.newX+=2;
					this.x+=2;
					this.setZoom(1.15f);
				}
				else if(tickMalusShake == 2 || tickMalusShake == 6 || tickMalusShake == 10 || tickMalusShake == 14  || tickMalusShake ==18)
				{
					this.newX-=2;
					this.x-=2;
					this.setZoom(1.00f);
				}
				
				if(tickMalusShake < 30)
				{
					this.textPaint.setColor(Color.RED);
				}
				else
				{
					this.textPaint.setColor(Color.WHITE);
				}
				
				// The tick runs 0..41 and wraps, so each 42-frame cycle shows red text for 30
				// frames and white text for 12.
				if(tickMalusShake <= 40)
					tickMalusShake++;
				else
					tickMalusShake = 0;
			}
			else
			{
				tickMalusShake = 0;
			}

			// Read every frame, so turning the tutorial preference off clears needTuto at once.
			boolean tutoEnabled = Game.getPrefBoolean("tutoEnabled", true);

			if(!tutoEnabled)
				this.needTuto = false;
		}
	}
	/**
	 * Per-type RGBA channel scales for types 0 to 6 and identity for other types; it must stay in
	 * step with FindColorMatrix, which holds the same table.
	 */
	private void setTypeColorMatrix()
	{
		if(this.type==0)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(1, 0.504f, 0f, 1);
		}
		else if(this.type==4)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(1, 1f, 1, 1);
		}
		else if(this.type == 5)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(0.248f, 0.960f, 0.996f, 1);
		}
		else if(this.type == 3)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(0.968f, 0.056f, 0.184f, 1);
		}
		else if(this.type == 1)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(0.528f, 0.752f, 0.404f, 1);
		}
		else if(this.type == 6)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(0.984f, 0.936f, 0.148f, 1);

		}
		else if(this.type == 2)
		{
			this.colorMatrix = new ColorMatrix();
			this.colorMatrix.setScale(0.872f, 0.356f, 1, 1);

		}
		else 
		{
			this.colorMatrix = new ColorMatrix();
		}

	}

	/**
	 * Static copy of the per-type tint, for callers that have no piece. It returns a new matrix on
	 * each call, never null.
	 */
	public static ColorMatrix FindColorMatrix(int type){
		ColorMatrix colorMatrix = null;
		if(type==0)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(1, 0.504f, 0f, 1);
		}
		else if(type==4)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(1, 1f, 1, 1);
		}
		else if(type == 5)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(0.248f, 0.960f, 0.996f, 1);
		}
		else if(type == 3)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(0.968f, 0.056f, 0.184f, 1);
		}
		else if(type == 1)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(0.528f, 0.752f, 0.404f, 1);
		}
		else if(type == 6)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(0.984f, 0.936f, 0.148f, 1);

		}
		else if(type == 2)
		{
			colorMatrix = new ColorMatrix();
			colorMatrix.setScale(0.872f, 0.356f, 1, 1);

		}
		else 
		{
			colorMatrix = new ColorMatrix();
		}
		return colorMatrix;
	}
	Bitmap typePaintZoom;

	/**
	 * Draws nothing for temp or disabled pieces. Otherwise it draws the sprite, then the malus or
	 * bonus overlays and labels on top.
	 */
	public void onRender()
	{
		if (!isTemp)
		{
			if (enabled)
			{
				super.onRender();

				if(malusType == 0 && enabled)
				{
					// The lock bitmap is placed 6*multiplier up and left of the sprite's top-left
					// corner.
					Game.drawBitmap(locked, this.x-cw-6*Game.getMultiplier(), this.y-ch-6*Game.getMultiplier());
				}
				if(malusType == 1 && enabled)
				{
					Game.drawText(String.valueOf(nbMovesLeftMalus), (int)x, (int)(y+4*Game.getMultiplier()), textPaint);

				}
				if (bonus == 3 && enabled)
				{
					textPaint.setColor(Color.BLACK);
					// Whole seconds with truncation: 4500 ms is drawn as "+4". The paint turns
					// black here and stays black until onReset or the warning tick sets it again.
					Game.drawText("+"+String.valueOf((int) (nbMilisecAddedBonus/1000)), (int)x, (int)(y+6*Game.getMultiplier()), textPaint);
				}
				if(malusType == 2 && enabled)
				{
					// Truncates to whole seconds, so 9999 ms shows 9.
					Game.drawText(String.valueOf((int) (getNbMilisecLeftMalus()/1000)), (int)x, (int)(y+4*Game.getMultiplier()), textPaint);

				}

				// Draws the overlay from row delta downward at yFinP+delta, so its top is hidden
				// more as the sweep goes on. The zoomed copy is used while the piece is touched.
				if (this.getType()<7 && this.bonus == -1 && delta < h && painted && this.malusType == -1)
				{
					if (typePaintZoom != null && touched)
						Game.drawBitmapParcel(typePaintZoom, 0, yDebutP+(int)delta, w, (int)(h-delta), (int)(x-cw), yFinP+(int)delta);
					else if (typePaint != null && !touched)
						Game.drawBitmapParcel(typePaint, 0, yDebutP+(int)delta, w, (int)(h-delta), (int)(x-cw), yFinP+(int)delta);
				}

			}

		}
	}
	public int getType()
	{
		return this.type;
	}

	/**
	 * Clears the touch (unless noTouch blocks it) and fully reloads the piece for the new type.
	 */
	public void setType(int type)
	{

		this.type = type;
		this.setTouched(false);
		onReset();

	}

	public static int randomType()
	{
		// With lower fixed at 0, this reduces to Rand.nextInt(higher).
		return Rand.nextInt(higher + lower) + lower;
	}

	public boolean isTouched()
	{
		return this.touched;
	}

	public void setTouched(boolean touched)
	{
		// While noTouch is set, the call has no effect.
		if(!noTouch)
		{
		this.touched = touched;
		}

	}

	public boolean isMoving()
	{
		return this.moving;
	}

	public void setMoving(boolean moving) 
	{
		this.moving = moving;		
	}

	public boolean isShaking()
	{
		return this.shaking;
	}

	public void setShaking(boolean shaking)
	{
		this.shaking = shaking;
	}

	public boolean isFilling()
	{
		return this.filling;
	}

	public void setFilling(boolean filling)
	{
		this.filling = filling;		
	}

	public int getBonus()
	{
		return this.bonus;
	}

	public ColorMatrix getColorMatrix() {
		return this.colorMatrix;
	}
	
	public void setBonus(int bonus){
		this.bonus = bonus;
	}

	public boolean isFalling() {		
		return this.falling;
	}

	public void setFalling(boolean falling) {

		this.falling = falling;
	}

	public long getNbMilisecLeftMalus() {
		return nbMilisecLeftMalus;
	}

	public void setNbMilisecLeftMalus(long nbMilisecLeftMalus) {
		// Restarting the reference time makes onAction's first decrement measure from this call.
		this.time = Calendar.getInstance().getTimeInMillis();
		this.nbMilisecLeftMalus = nbMilisecLeftMalus;
	}


	/**
	 * Starts a sweep lasting 5000 ms plus the given time for every piece at once. delta is
	 * computed immediately, so it starts near 0.
	 */
	public static void setRainbowPaint(long timeToRainbow) {
		Perso.painted = true;
		Perso.timeRainbow = Calendar.getInstance().getTimeInMillis();
		Perso.timeToRainbow = 5000 +timeToRainbow;
		Perso.delta = (32*Game.getMultiplier()/Perso.timeToRainbow)*(Calendar.getInstance().getTimeInMillis()-timeRainbow);		
	}
	
}
