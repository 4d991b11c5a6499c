/*
 * Edits and submits the settings for a server-run fight: the attack chosen for the player and for
 * the pet, the amounts and goods used to refill life and mana in battle and outside it, and a mode
 * byte. The settings live in static fields, so they survive from one opening of the menu to the
 * next; only the selected row belongs to an instance. Up and down move over ten rows, while left,
 * right, fire or a tap on either half of the selected row steps that row's value within its own
 * limits. The left soft key packs eleven bytes for NetSender.startAutoBattle. The static
 * beginFight, cancelBattle and waitForBattle calls change the two battle flags and the loading
 * view from outside the menu.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class BattleMenu extends ScreenBase {

	/**
	 * Sixteen rectangles as {x, y, width, height}. Entry 0 is the whole panel and 1 to 3 are the
	 * three section panels. Entries 4 to 13 are the value boxes, where box i belongs to
	 * selectedRow i - 4.
	 */
	private int[][] layout;
	/**
	 * Ranges 0 to 9, clamped by onUp and onDown, and starts at 0 for each new menu.
	 */
	private int selectedRow;
	
	/**
	 * Both flags are set by beginFight and cleared by cancelBattle. onLeftSoft also sets
	 * autoBattle, and onBack asks the server to stop whenever either flag is set.
	 */
	private static boolean autoBattle = false;
	private static boolean manualBattle = false;
	
	/**
	 * Amounts move in steps of 10 between 0 and 90, so they always fit in a byte. The item bytes
	 * range 0 to 4 for the battle items and 0 to 5 for the restore items, and they index
	 * goodsImages in onDraw.
	 */
	private static byte restoreLifeAmount = 0;
	private static byte restoreManaAmount = 0;
	private static byte battleLifeAmount = 0;
	private static byte battleManaAmount = 0;
	private static byte restoreLifeItem = 0;
	private static byte battleManaItem = 0;
	private static byte battleLifeItem = 0;
	private static byte restoreManaItem = 0;
	/**
	 * Indexes labels, so it must stay within 0 to 7.
	 */
	private static byte playerAction = 0;
	private static byte petAction = 0;
	/**
	 * Sent as the last byte to startAutoBattle, and written by the constructor and by beginFight.
	 */
	private static byte mode = 0;
	
	private static String[] labels = {
		"атака",
		"магия 1",
		"магия 2",
		"магия 3",
		"магия 4",
		"магия 5",
		"магия 6",
		"защита"
	};

	public static int getPlayerAction() {
		return playerAction;
	}
	
	public static int getPetAction() {
		return petAction;
	}
	
	/**
	 * Stops the automatic fight through NetSender and shows the loading view, the same two steps
	 * onBack takes when a fight is flagged.
	 */
	public static void waitForBattle() {
		NetSender.stopAutoBattle();
		LoadingScreen.showLoading(90000L);
	}
	
	public static boolean isAutoBattle() {
		return autoBattle;
	}
	
	public static boolean isManualBattle() {
		return manualBattle;
	}
	
	/**
	 * autoBattle ends up true for every mode, and manualBattle is true for any mode other than 0.
	 * The loading view is then closed through GameScreen.
	 */
	public static void beginFight(int index)
	{
		mode = (byte)index;
		if (index == 0)
		{
			autoBattle = true;
			manualBattle = false;
		}
		else
		{
			autoBattle = true;
			manualBattle = true;
		}
		GameScreen.closeLoading();
	}
	
	public static void start(int index)
	{
		GameScreen.registerPage(new BattleMenu(index));
	}
	
	/**
	 * Checks autoBattle first, so only one message shows. With neither flag set, no message
	 * appears, but the flags are still cleared and loading is closed.
	 */
	public static void cancelBattle()
	{
		if (autoBattle)
		{
			ListMenu.showMessage("автобой отменился");
		}
		else if (manualBattle)
		{
			ListMenu.showMessage("отмена");
		}
		autoBattle = false;
		manualBattle = false;
		GameScreen.closeLoading();
	}
	
	public BattleMenu(int index)
	{
		super(2);
		layout = new int[][] {
			new int[] {0, 0, 176, 220},
			new int[] {5, 20, 166, 45},
			new int[] {5, 90, 166, 45},
			new int[] {5, 159, 166, 45},
			new int[] {64, 24, 96, 18},
			new int[] {64, 43, 96, 18},
			new int[] {64, 94, 35, 18},
			new int[] {134, 94, 26, 18},
			new int[] {64, 113, 35, 18},
			new int[] {134, 113, 26, 18},
			new int[] {64, 163, 35, 18},
			new int[] {134, 163, 26, 18},
			new int[] {64, 182, 35, 18},
			new int[] {134, 182, 26, 18},
			new int[] {0, 69, 176, 69},
			new int[] {0, 138, 176, 70}
			};
		// The coordinates above are laid out on a 176 by 220 panel, and all drawing and hit tests
		// read layout after this call.
		scaleLayout(layout);
		// Only the mode comes from the argument; every other setting keeps the value from the
		// previous use of the menu.
		mode = (byte)index;
	}

	public final void onDraw()
	{
		drawPanel(layout[0][0], layout[0][1], layout[0][2], layout[0][3]);
		DrawHelper.drawShadowString("нападение", getPanelWidth()/2, layout[1][1], Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, 0);
		drawBluePanel(layout[1][0], layout[1][1], layout[1][2], layout[1][3]);
		DrawHelper.drawShadowString("в бою пополнение", getPanelWidth()/2, layout[2][1], Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, 0);
		drawRedPanel(layout[2][0], layout[2][1], layout[2][2], layout[2][3]);
		DrawHelper.drawShadowString("пополнение", getPanelWidth()/2, layout[3][1], Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, 0);
		drawGoldPanel(layout[3][0], layout[3][1], layout[3][2], layout[3][3]);

		// Each caption is drawn 4 pixels left of its box and vertically centred on it.
		DrawHelper.drawShadowString("люди", layout[4][0] - 4, layout[4][1] + layout[4][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("петы", layout[5][0] - 4, layout[5][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("жизнь", layout[6][0] - 4, layout[6][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("применить", layout[7][0] - 4, layout[7][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("мана", layout[8][0] - 4, layout[8][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("применить", layout[9][0] - 4, layout[9][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("жизнь", layout[10][0] - 4, layout[10][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("применить", layout[11][0] - 4, layout[11][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("мана", layout[12][0] - 4, layout[12][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		DrawHelper.drawShadowString("применить", layout[13][0] - 4, layout[13][1] + layout[5][3]/2, 0x09, 0xffffff, 0);
		
		// Draws the ten value boxes; the box matching selectedRow also gets side arrows and corner
		// markers.
		for (int i = 4; i < 14; ++i)
		{
			drawTealPanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
			if (i - 4 == selectedRow)
			{
				// When the blink is off, the arrows sit 1 pixel further from the box, so the pair
				// appears to pulse.
				if (GameScreen.isBlinkOn())
				{
					DrawHelper.drawImage(Sprites.arrowImage, layout[i][0], layout[i][1] + (layout[i][3] - Sprites.arrowImage.getHeight())/2, Graphics.TOP | Graphics.RIGHT, 90);
					DrawHelper.drawImage(Sprites.arrowImage, layout[i][0] + layout[i][2], layout[i][1] + (layout[i][3] - Sprites.arrowImage.getHeight())/2, Graphics.TOP | Graphics.LEFT, 270);
				}
				else
				{
					DrawHelper.drawImage(Sprites.arrowImage, layout[i][0] - 1, layout[i][1] + (layout[i][3] - Sprites.arrowImage.getHeight())/2, Graphics.TOP | Graphics.RIGHT, 90);
					DrawHelper.drawImage(Sprites.arrowImage, layout[i][0] + layout[i][2] + 1, layout[i][1] + (layout[i][3] - Sprites.arrowImage.getHeight())/2, Graphics.TOP | Graphics.LEFT, 270);
				}
				drawCornerMarkers(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
			}
		}
		
		// Actions are shown as text from labels, amounts as yellow digits, and goods as sprites.
		DrawHelper.drawShadowString(labels[playerAction], layout[4][0] + layout[4][2]/2, layout[4][1] + layout[4][3]/2, Graphics.HCENTER | Graphics.VCENTER, 0xffffff, 0);
		DrawHelper.drawShadowString(labels[petAction], layout[5][0] + layout[5][2]/2, layout[5][1] + layout[5][3]/2, Graphics.HCENTER | Graphics.VCENTER, 0xffffff, 0);
		DrawHelper.drawNumber(battleLifeAmount, Sprites.yellowNumberImages, layout[6][0] + layout[6][2]/2, layout[6][1] + layout[6][3]/2, Graphics.HCENTER | Graphics.VCENTER, 15);
		DrawHelper.drawNumber(battleManaAmount, Sprites.yellowNumberImages, layout[8][0] + layout[8][2]/2, layout[8][1] + layout[8][3]/2, Graphics.HCENTER | Graphics.VCENTER, 15);
		DrawHelper.drawNumber(restoreLifeAmount, Sprites.yellowNumberImages, layout[10][0] + layout[10][2]/2, layout[10][1] + layout[10][3]/2, Graphics.HCENTER | Graphics.VCENTER, 15);
		DrawHelper.drawNumber(restoreManaAmount, Sprites.yellowNumberImages, layout[12][0] + layout[12][2]/2, layout[12][1] + layout[12][3]/2, Graphics.HCENTER | Graphics.VCENTER, 15);
		
		DrawHelper.drawImage(Sprites.goodsImages[battleLifeItem], layout[7][0] + layout[7][2]/2, layout[7][1] + layout[7][3]/2, Graphics.HCENTER | Graphics.VCENTER);
		// Mana goods start at sprite 6, so battleManaItem 2 draws goodsImages[8], while
		// battleLifeItem 2 draws goodsImages[2].
		DrawHelper.drawImage(Sprites.goodsImages[6 + battleManaItem], layout[9][0] + layout[9][2]/2, layout[9][1] + layout[9][3]/2, Graphics.HCENTER | Graphics.VCENTER);
		DrawHelper.drawImage(Sprites.goodsImages[restoreLifeItem], layout[11][0] + layout[11][2]/2, layout[11][1] + layout[11][3]/2, Graphics.HCENTER | Graphics.VCENTER);
		DrawHelper.drawImage(Sprites.goodsImages[6 + restoreManaItem], layout[13][0] + layout[13][2]/2, layout[13][1] + layout[13][3]/2, Graphics.HCENTER | Graphics.VCENTER);
		
		drawFooter("ok", "выбор", "отмена");
	}
	
	public final void onUp()
	{
		--selectedRow;
		if (selectedRow < 0)
		{
			selectedRow = 0;
		}
	}
	
	public final void onDown()
	{
		++selectedRow;
		if (selectedRow > 9)
		{
			selectedRow = 9;
		}
	}
	
	/**
	 * Each branch steps the row's value down and clamps it at 0; for example, an amount of 0
	 * becomes -10 and is raised back to 0.
	 */
	public final void onLeft()
	{
		if (selectedRow == 0)
		{
			--playerAction;
			if (playerAction < 0)
			{
				playerAction = 0;
			}
		}
		else if (selectedRow == 1)
		{
			--petAction;
			if (petAction < 0)
			{
				petAction = 0;
			}
		}
		else if (selectedRow == 2)
		{
			battleLifeAmount -= 10;
			if (battleLifeAmount < 0)
			{
				battleLifeAmount = 0;
			}
		}
		else if (selectedRow == 3)
		{
			--battleLifeItem;
			if (battleLifeItem < 0)
			{
				battleLifeItem = 0;
			}
		}
		else if (selectedRow == 4)
		{
			battleManaAmount -= 10;
			if (battleManaAmount < 0)
			{
				battleManaAmount = 0;
			}
		}
		else if (selectedRow == 5)
		{
			--battleManaItem;
			if (battleManaItem < 0)
			{
				battleManaItem = 0;
			}
		}
		else if (selectedRow == 6)
		{
			restoreLifeAmount -= 10;
			if (restoreLifeAmount < 0)
			{
				restoreLifeAmount = 0;
			}
		}
		else if (selectedRow == 7)
		{
			--restoreLifeItem;
			if (restoreLifeItem < 0)
			{
				restoreLifeItem = 0;
			}
		}
		else if (selectedRow == 8)
		{
			restoreManaAmount -= 10;
			if (restoreManaAmount < 0)
			{
				restoreManaAmount = 0;
			}
		}
		else if (selectedRow == 9)
		{
			--restoreManaItem;
			if (restoreManaItem < 0)
			{
				restoreManaItem = 0;
			}
		}
	}
	
	/**
	 * Ceilings differ by row: 7 for actions, 90 for amounts, 4 for battle items and 5 for restore
	 * items. For example, an amount of 90 becomes 100 and is cut back to 90.
	 */
	public final void onRight()
	{
		if (selectedRow == 0)
		{
			++playerAction;
			if (playerAction > 7)
			{
				playerAction = 7;
			}
		}
		else if (selectedRow == 1)
		{
			++petAction;
			if (petAction > 7)
			{
				petAction = 7;
			}
		}
		else if (selectedRow == 2)
		{
			battleLifeAmount += 10;
			if (battleLifeAmount > 90)
			{
				battleLifeAmount = 90;
			}
		}
		else if (selectedRow == 3)
		{
			++battleLifeItem;
			if (battleLifeItem > 4)
			{
				battleLifeItem = 4;
			}
		}
		else if (selectedRow == 4)
		{
			battleManaAmount += 10;
			if (battleManaAmount > 90)
			{
				battleManaAmount = 90;
			}
		}
		else if (selectedRow == 5)
		{
			++battleManaItem;
			if (battleManaItem > 4)
			{
				battleManaItem = 4;
			}
		}
		else if (selectedRow == 6)
		{
			restoreLifeAmount += 10;
			if (restoreLifeAmount > 90)
			{
				restoreLifeAmount = 90;
			}
		}
		else if (selectedRow == 7)
		{
			++restoreLifeItem;
			if (restoreLifeItem > 5)
			{
				restoreLifeItem = 5;
			}
		}
		else if (selectedRow == 8)
		{
			restoreManaAmount += 10;
			if (restoreManaAmount > 90)
			{
				restoreManaAmount = 90;
			}
		}
		else if (selectedRow == 9)
		{
			++restoreManaItem;
			if (restoreManaItem > 5)
			{
				restoreManaItem = 5;
			}
		}
	}
	
	/**
	 * The eleven bytes go to startAutoBattle in this order: restore life, restore mana, battle
	 * life and battle mana amounts, player and pet actions, restore life and mana items, battle
	 * life and mana items, then mode. The menu is unlinked before the loading view is shown.
	 */
	public final void onLeftSoft()
	{
		autoBattle = true;
		NetSender.startAutoBattle(new byte[]{
				restoreLifeAmount, restoreManaAmount, battleLifeAmount, battleManaAmount, playerAction, petAction,
				restoreLifeItem, restoreManaItem, battleLifeItem, battleManaItem, mode});
		unlink();
		LoadingScreen.showLoading(90000L);
	}
	
	/**
	 * Asks the server to stop only when a fight is flagged, but the menu closes either way. The
	 * flags keep their values until cancelBattle clears them.
	 */
	public final void onBack()
	{
		if (autoBattle || manualBattle)
		{
			NetSender.stopAutoBattle();
			LoadingScreen.showLoading(90000L);
		}
		
		unlink();
	}
	
	public final void onFire()
	{
		// Fire acts as right, stepping the selected value up.
		onRight();
	}
	
	public final void onPointer(int x, int y)
	{
		// A footer tap takes priority over the value boxes.
		if (handleFooterTap(x, y))
		{
			return;
		}
		
		// Each box's hit area is widened by 20 pixels on both sides, so taps on the arrows count.
		// A tap on the selected box goes to requestLeft or requestRight depending on which half it
		// hits, while a tap on any other box only selects it.
		for (int i = 4; i < 14; ++i)
		{
			if (y >= layout[i][1] && y <= layout[i][1] + layout[i][3]
			  && x >= layout[i][0] - 20 && x <= layout[i][0] + layout[i][2] + 20)
			{
				if (selectedRow == i - 4)
				{
					if (x < layout[i][0] + layout[i][2]/2)
					{
						GameScreen.requestLeft();
					}
					else
					{
						GameScreen.requestRight();
					}
				}
				else
				{
					selectedRow = i - 4;
				}
				break;
			}
		}
	}

}
