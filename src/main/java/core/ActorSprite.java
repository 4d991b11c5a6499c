/*
 * Draws a map character from a Buddy's appearance data. Mover supplies the position, facing and
 * movement state, and the Buddy supplies the seven look bytes, the name and the status flags. Each
 * draw call culls sprites that are off screen and advances this sprite's own animation counters.
 * It then passes the resulting frames to the static drawAvatar, which layers equipment images from
 * SpriteCache and Sprites around a foot-anchored point. drawContact reuses drawAvatar with every
 * animation index at 0, and one static flag turns name labels on or off for all sprites at once.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawHelper;
import unnamed.GameScreen;
import unnamed.Mover;
import unnamed.PacketBuffer;
import unnamed.PngImage;
import unnamed.ScreenBase;
import unnamed.StyledText;

///<summary>地图上的精灵角色</summary>
public final class ActorSprite extends Mover {
	/**
	 * Static, so one call to setShowLabels shows or hides the name and overlay text of every
	 * sprite together.
	 */
	private static boolean showLabels = true;

	/**
	 * Flips each time a walking step is taken, so consecutive steps alternate between body frames
	 * 1 and 2.
	 */
	private boolean toggle = true;
	private Buddy contact;
	private StyledText overlay;
	/**
	 * Index into the hair sprite set used as the body image: 0 while idle, 1 or 2 while walking.
	 * drawAvatar also adds it to or subtracts it from some y positions, so frames 1 and 2 shift
	 * the head, hair and hat by that many pixels.
	 */
	private int bodyFrame = 1;

	//动画计数器
	private int tick = 0;
	/**
	 * Picks one of the three head images kept per face, 0, 1 or 2, and is derived from tick on
	 * each draw.
	 */
	private int headFrame;

	///<summary>显示标签</summary>
	public static void setShowLabels(boolean value) {
		showLabels = value;
	}

	///<sumamry>从数据包创建</sumamry>
	public ActorSprite(PacketBuffer pkt) {
		// The packet order is fixed: two ints and two shorts for Mover, then the Buddy record,
		// then a one-byte flag, and an overlay message only when that flag equals 1. Java
		// evaluates the super arguments left to right, and reading out of order would shift every
		// later field.
		super(pkt.readInt(), 0, pkt.readInt(),
				pkt.readShort(), pkt.readShort());
		//读取信息
		contact = new Buddy(pkt);
		//是否带有附加标签
		if (pkt.readByte() == 1) {
			overlay = pkt.readMessage();
		}
	}

///<summary>设置附加标签</summary>
	public final void setOverlay(StyledText message) {
		overlay = message;
	}

	///<summary>自己创建人物精灵</summary>
	public ActorSprite(int id, Buddy contact) {
		//人物精灵
		super(0, 0, id, 25, 25);
		// There is no packet here, so overlay stays null until setOverlay is called.
		this.contact = contact;
	}

	///<summary>获取名称</summary>
	public final String getName() {
		return contact.name;
	}

///<summary>获取等级</summary>
	public final int getLevel() {
		return contact.getLevel();
	}
//<summary>设置等级</summary>
	public final void setLevel(int level) {
		contact.setLevel(level);
	}
//返回buddy
	public final Buddy getContact() {
		return contact;
	}

///<summary>地图精灵绘制</summary>
	public final void draw(int offsetX, int offsetY) {
		// The sprite's foot point on screen, found by subtracting the camera offset passed in from
		// the world pixel position.
		int centerX = this.getPixelX() - offsetX;
		int centerY = this.getPixelY() - offsetY;

		//如果精灵的活动范围超出屏幕的话，就不绘制
		if (centerX + ScreenLayout.cellWidth / 2 <= 0
				|| centerX - ScreenLayout.cellWidth / 2 >= ScreenBase
						.getPanelWidth()) {
			// The horizontal cull treats the sprite as cellWidth wide and centered on centerX.
			// With cellWidth 24, a sprite at centerX -12 is skipped because -12 + 12 <= 0, but one
			// at -11 is still drawn.
			return;
		}

		// The vertical cull treats the sprite as spanning cellHeight above its feet. It is skipped
		// when the feet are at or above the top edge, or when its top is at or below the bottom
		// edge of the panel.
		if (centerY <= 0
				|| centerY - ScreenLayout.cellHeight >= ScreenBase
						.getPanelHeight())
			return;

		// While walking, bodyFrame changes only on draws where getMoveTimer() % 4 equals 3. On the
		// other walking draws it keeps the previous step's frame, so the leg pace follows the move
		// timer and not the draw rate.
		if (this.isIdle()) {
			//静止时候的动作
			this.bodyFrame = 0;
		} else if (this.getMoveTimer() % 4 > 2) {
			//行走时候的动作
			if (this.toggle) {
				this.bodyFrame = 1;
				this.toggle = false;
			} else {
				this.bodyFrame = 2;
				this.toggle = true;
			}
		}

		//动作静止、走路
		this.tick++;
		// tick runs from 0 to 36, a cycle of 37 draws, and is independent of movement, so the head
		// keeps animating while the sprite is idle.
		if (this.tick > 36) {
			this.tick = 0;
		}
		//这次的动画
		this.headFrame = this.tick / 6;

		// tick / 6 gives 0 to 6. The value 6 occurs only at tick 36 and maps to head image 2;
		// every other value alternates between 0 and 1 every 6 draws. For example, tick 14 gives 2
		// and then 0, tick 20 gives 3 and then 1, and tick 36 gives 6 and then 2.
		if (this.headFrame == 6) {
			this.headFrame = 2;
		} else {
			this.headFrame = this.headFrame % 2;
		}
		//朝向为1时不翻转绘制，否则镜像绘制
		if (this.getFacing() == 1) {
			// Facing 1 passes transform 0 and any other facing passes 2. drawAvatar forwards that
			// value to DrawHelper and also uses it to choose the side of the hat and coat offsets.
			drawAvatar(
			//头像
					contact.getFace(),
					//头发
					contact.getHair(),
					//衣服
					contact.getCoat(),
					//帽子
					contact.getHat(),
					//裤子
					contact.getPants(),
					//鞋子
					contact.getShoes(),
					//武器
					contact.getAccessory(),
					//x Y
					centerX, centerY,
					//行走动画
					this.bodyFrame, 0, this.headFrame);
		} else {
			drawAvatar(contact.getFace(), contact.getHair(), contact.getCoat(),
					contact.getHat(), contact.getPants(), contact.getShoes(),
					contact.getAccessory(), centerX, centerY, this.bodyFrame,
					2, this.headFrame);
		}
		//绘制名称 渲染文字
		if (showLabels) {
			// With an overlay, the overlay sits at the foot point and the name moves one font line
			// plus one pixel lower so the two do not overlap. Without an overlay, the name takes
			// the overlay's place.
			if (overlay != null) {
				overlay.draw(centerX, centerY, Graphics.TOP | Graphics.HCENTER,
						true);
				DrawHelper.drawShadowString(contact.name, centerX, centerY
						+ DrawHelper.getFontHeight() + 1, Graphics.TOP
						| Graphics.HCENTER, 0xffffff, 0);
			} else {
				DrawHelper.drawShadowString(contact.name, centerX, centerY,
						Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
			}
		}

		//有状态图标时在头顶绘制
		if (contact.getFightIcons() != null) {
			//按闪烁状态交替绘制两帧
			if (GameScreen.isBlinkOn()) {
				// Fight icons take priority over the leader icon. Their two frames alternate with
				// the global blink state, and both are bottom-anchored at the top of the cell.
				DrawHelper.drawImage(contact.getFightIcons()[0], centerX,
						centerY - ScreenLayout.cellHeight, Graphics.BOTTOM
								| Graphics.HCENTER);
			} else {
				DrawHelper.drawImage(contact.getFightIcons()[1], centerX,
						centerY - ScreenLayout.cellHeight, Graphics.BOTTOM
								| Graphics.HCENTER);
			}
		} else if (contact.getLeaderIcon() != null) {

			// When pants is non-negative, the leader icon is raised by a further smallIconSize
			// pixels.
			if (contact.getPants() >= 0) {
				DrawHelper.drawImage(contact.getLeaderIcon(), centerX, centerY
						- ScreenLayout.cellHeight - ScreenLayout.smallIconSize,
						Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				DrawHelper.drawImage(contact.getLeaderIcon(), centerX, centerY
						- ScreenLayout.cellHeight, Graphics.BOTTOM
						| Graphics.HCENTER);
			}
		}
	}

	///<summary>绘制好友形象</summary>
	public static void drawContact(Buddy contact, int x, int y) {
		// A static preview: body, facing and head indices are all 0, so it shows the idle,
		// unmirrored pose with head image 0.
		drawAvatar(contact.getFace(), contact.getHair(), contact.getCoat(),
				contact.getHat(), contact.getPants(), contact.getShoes(),
				contact.getAccessory(), x, y, 0, 0, 0);
	}

	///<sumamry>绘制精灵</sumamry>
	//精灵绘制需要参考当前的精灵方向
	//如果只是绘制其他玩家好友信息， 动画会被默认成0
	public static void drawAvatar(byte face, byte hair, byte coat, byte hat,
			byte pants, byte shoes, byte accessory, int centerX, int centerY,
			int bodyFrame, int facing, int headFrame) {
		//行走动画
		PngImage[] avatarImages = SpriteCache.getSplitSprites(hair);
		// Without a hair sprite set nothing is drawn at all, including shoes and effects.
		if (avatarImages == null) {
			return;
		}
		//盔甲
		PngImage[] coatImages = SpriteCache.getGridSprites(coat);
		//帽子
		PngImage hatImage = SpriteCache.getIcon(hat);
		//裤子 鞋子
		PngImage[] pantsImage = SpriteCache.getFrames(pants);

		//如果玩家装备了裤子
		if (pantsImage != null) {
			//解析动画帧
			int walkFrame = GameScreen.getFrame() / 4 % 4;
			// The walk cycle comes from the global frame counter. getFrame() / 4 % 4 gives 0, 1,
			// 2, 3, and 3 becomes 1, so the sequence is 0, 1, 2, 1 with each step held for 4
			// frames.
			if (walkFrame == 3) {
				walkFrame = 1;
			}
			// The pants array is used as follows: index 4 is the standing lower body, indices 3 to
			// 5 are the walking lower body (walkFrame + 3), and indices 0 to 2 are the feet drawn
			// last, on top. The two facing branches differ only in the sign of the hat's x offset.
			if (facing == 0) {
				if (bodyFrame == 0) {

					//裤子
					DrawHelper.drawImage(pantsImage[4], centerX, centerY,
							Graphics.HCENTER | Graphics.BOTTOM, facing);
				} else {
					//裤子
					DrawHelper.drawImage(pantsImage[walkFrame + 3], centerX,
							centerY, Graphics.HCENTER | Graphics.BOTTOM, facing);
				}
				// The hat's y grows by bodyFrame while the head's and hair's y shrink by it, so on
				// walking frames they shift in opposite directions.
				if (hatImage != null) {
					DrawHelper.drawImage(hatImage, centerX
							+ ScreenLayout.lineSpacing, centerY
							- ScreenLayout.smallIconSize + bodyFrame, Graphics.HCENTER
							| Graphics.BOTTOM, facing);
				}

				//头像
				DrawHelper.drawImage(Sprites.headImages[face * 3 + headFrame],
						centerX, centerY - ScreenLayout.iconSize
								- ScreenLayout.smallIconSize - bodyFrame,
						Graphics.HCENTER | Graphics.BOTTOM, facing);
				//头发
				DrawHelper.drawImage(avatarImages[1], centerX, centerY
						- ScreenLayout.smallIconSize - bodyFrame, Graphics.HCENTER
						| Graphics.BOTTOM, facing);
				//鞋子
				DrawHelper.drawImage(pantsImage[walkFrame], centerX, centerY,
						Graphics.HCENTER | Graphics.BOTTOM, facing);
			} else {
				if (bodyFrame == 0) {
					//裤子
					DrawHelper.drawImage(pantsImage[4], centerX, centerY,
							Graphics.HCENTER | Graphics.BOTTOM, facing);
				} else {
					//裤子
					DrawHelper.drawImage(pantsImage[walkFrame + 3], centerX,
							centerY, Graphics.HCENTER | Graphics.BOTTOM, facing);
				}
				// The mirrored hat sits lineSpacing to the left of centerX instead of to the
				// right.
				if (hatImage != null) {
					DrawHelper.drawImage(hatImage, centerX
							- ScreenLayout.lineSpacing, centerY
							- ScreenLayout.smallIconSize + bodyFrame, Graphics.HCENTER
							| Graphics.BOTTOM, facing);
				}
				//头像
				DrawHelper.drawImage(Sprites.headImages[face * 3 + headFrame],
						centerX, centerY - ScreenLayout.iconSize
								- ScreenLayout.smallIconSize - bodyFrame,
						Graphics.HCENTER | Graphics.BOTTOM, facing);
				//头发
				DrawHelper.drawImage(avatarImages[1], centerX, centerY
						- ScreenLayout.smallIconSize - bodyFrame, Graphics.HCENTER
						| Graphics.BOTTOM, facing);
				//鞋子
				DrawHelper.drawImage(pantsImage[walkFrame], centerX, centerY,
						Graphics.HCENTER | Graphics.BOTTOM, facing);
			}

			// This early return means the pants layout never draws the shoes sprite, the accessory
			// effect or the coat.
			return;
		}

		//绘制鞋子
		if (shoes >= 0) {
			// Shoes sprite ids are offset by 29 in SpriteCache, so shoes 0 loads sprite 29.
			PngImage footImage = SpriteCache.getSprite(shoes + 29);
			if (footImage != null) {
				int totalFrames;//总帧数
				int width = footImage.getWidth();//图像宽
				int height = footImage.getHeight();//图像高
				// Each shoes sprite is a horizontal strip of equal columns, chosen by the global
				// frame and drawn centered 2 px above the feet, below every later layer. For
				// example, with shoes 0 and width 64, columns are 16 wide and frame 30 gives (30 /
				// 6) % 4 = 1, so the source x is 16. Shoes 1 uses 5 columns advancing every 3
				// frames; any other value uses 3 columns advancing every 5 frames.
				if (shoes == 0) { //4帧
					totalFrames = 4;
					DrawHelper.drawRegion(footImage, (width / totalFrames)
							* ((GameScreen.getFrame() / 6) % totalFrames), 0,
							width / totalFrames, height, 0, centerX, centerY - 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} else if (shoes == 1) { //5帧
					totalFrames = 5;
					DrawHelper.drawRegion(footImage, (width / totalFrames)
							* ((GameScreen.getFrame() / 3) % totalFrames), 0,
							width / totalFrames, height, 0, centerX, centerY - 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} else { //3帧
					totalFrames = 3;
					DrawHelper.drawRegion(footImage, (width / totalFrames)
							* ((GameScreen.getFrame() / 5) % totalFrames), 0,
							width / totalFrames, height, 0, centerX, centerY - 2,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
		//动画效果
		PngImage[] frames = null;
		// Only accessory values 0, 1 and 2 have an effect. Any other value, including -1, leaves
		// frames null.
		if (accessory == 0) { //同魂
			frames = Sprites.tongHunImages;
		} else if (accessory == 1) { //银魂
			frames = Sprites.yinHunImages;
		} else if (accessory == 2) { //金魂
			frames = Sprites.jinHunImages;
		}
		//绘制
		if (facing == 0) { //不翻转
			//帽子
			if (hatImage != null) {
				// Layers are drawn in this order: hat, face, body, effect, coat, and each later
				// call paints over the earlier ones.
				DrawHelper.drawImage(hatImage, centerX + ScreenLayout.lineSpacing,
						centerY - bodyFrame, Graphics.HCENTER | Graphics.BOTTOM,
						facing);
			}
			//脸
			DrawHelper.drawImage(Sprites.headImages[face * 3 + headFrame], centerX,
					centerY - ScreenLayout.iconSize, Graphics.HCENTER
							| Graphics.BOTTOM, facing);
			//身体
			DrawHelper.drawImage(avatarImages[bodyFrame], centerX, centerY,
					Graphics.HCENTER | Graphics.BOTTOM, facing);
			if (frames != null) { //特效
				// The effect is positioned using frame 0's size: left edge at centerX - width / 2
				// and top at centerY - height, which bottom-centers it on the foot point. Frames
				// advance every 3 global frames and wrap at the array length.
				DrawHelper.drawImage(frames[GameScreen.getFrame() / 3 % frames.length], centerX
						- frames[0].getWidth() / 2, centerY - frames[0].getHeight(),
						Graphics.LEFT | Graphics.TOP, facing);
			}
			if (coatImages != null) {
				// Coat offsets are looked up by coat id and bodyFrame, so both offset tables need
				// a row for each coat value drawn and at least bodyFrame + 1 columns in it.
				DrawHelper.drawImage(coatImages[GameScreen.getFrame() / 3 % coatImages.length],
						centerX - ScreenLayout.coatOffsetsX[coat][bodyFrame], centerY
								- ScreenLayout.coatOffsetsY[coat][bodyFrame],
						Graphics.LEFT | Graphics.TOP, facing);
			}
		} else { //镜像
			//帽子
			if (hatImage != null) {
				DrawHelper.drawImage(hatImage, centerX - ScreenLayout.lineSpacing,
						centerY - bodyFrame, Graphics.HCENTER | Graphics.BOTTOM,
						facing);
			}
			//脸
			DrawHelper.drawImage(Sprites.headImages[face * 3 + headFrame], centerX,
					centerY - ScreenLayout.iconSize, Graphics.HCENTER
							| Graphics.BOTTOM, facing);
			//身体
			DrawHelper.drawImage(avatarImages[bodyFrame], centerX, centerY,
					Graphics.HCENTER | Graphics.BOTTOM, facing);
			if (frames != null) { //特效
				DrawHelper.drawImage(frames[GameScreen.getFrame() / 3 % frames.length], centerX
						- frames[0].getWidth() / 2, centerY - frames[0].getHeight(),
						Graphics.LEFT | Graphics.TOP, facing);
			}
			if (coatImages != null) {
				// The mirrored coat adds the x offset and anchors RIGHT, which reflects the
				// unmirrored LEFT placement about centerX.
				DrawHelper.drawImage(coatImages[GameScreen.getFrame() / 3 % coatImages.length],
						centerX + ScreenLayout.coatOffsetsX[coat][bodyFrame], centerY
								- ScreenLayout.coatOffsetsY[coat][bodyFrame],
						Graphics.RIGHT | Graphics.TOP, facing);
			}
		}
	}

	///<sumamry>返回好友头像</sumamry>
	public final int getFace() {
		return contact.getFace();
	}
}
