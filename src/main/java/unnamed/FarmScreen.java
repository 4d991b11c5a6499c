/*
 * Runs the farm mini-game screen: it holds the player's own farm and, while visiting, another
 * player's farm, draws whichever is active as a 4-column isometric grid, and turns key and pointer
 * input into server requests. Two cursor modes share one cursor field: a 2x4 action-button grid,
 * and an edit mode that selects a tile slot (row*4+col). Outgoing requests go through ClanSender;
 * server replies come back through the public set/apply/load methods, which clear a tile's pending
 * flag and update cached state. Goods, seed shop and friends lists are fetched lazily: opening one
 * with no cached data sends a request, and the matching load method fills the cache and opens it
 * again.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class FarmScreen extends ScreenBase implements Listener
{
    public FarmScreen()
    {
        // Every image is loaded in one try block, so a failure after the first load leaves the
        // rest null and only prints the stack trace.
        super(2);
        try
        {
            this.backImage = PngImage.load("/11/back.png");
            this.buttonImage = PngImage.load("/11/button.png");
            this.selectImage = PngImage.load("/11/select.png");
            // tileImages is indexed directly by a tile's tileTypes value, so tile types must stay
            // within 0..3.
            this.tileImages[0] = PngImage.load("/11/0.png");
            this.tileImages[1] = PngImage.load("/11/1.png");
            this.tileImages[2] = PngImage.load("/11/15.png");
            this.tileImages[3] = PngImage.load("/11/16.png");
            this.dryImage = PngImage.load("/11/2.png");
            this.wormImage = PngImage.load("/11/3.png");
            this.weedImage = PngImage.load("/11/4.png");
            this.seedlingImage = PngImage.load("/11/5.png");
            // Each progress sheet has two cells that blink while a request is pending; sheet index
            // is tileFlags value minus one, so flags 1..5 map to these five sheets.
            this.progressImages[0] = Sprites.loadSheetCells("/11/6.png", 2);
            this.progressImages[1] = Sprites.loadSheetCells("/11/7.png", 2);
            this.progressImages[2] = Sprites.loadSheetCells("/11/8.png", 2);
            this.progressImages[3] = Sprites.loadSheetCells("/11/9.png", 2);
            this.progressImages[4] = Sprites.loadSheetCells("/11/10.png", 2);
            this.cropImages[0] = PngImage.load("/11/11.png");
            this.cropImages[1] = PngImage.load("/11/12.png");
            this.cropImages[2] = PngImage.load("/11/13.png");
            this.cropImages[3] = PngImage.load("/11/14.png");
            // Dog sheets hold three animation cells each, one sheet per dogType 1 or 2.
            this.dogImages[0] = Sprites.loadSheetCells("/11/dog1.png", 3);
            this.dogImages[1] = Sprites.loadSheetCells("/11/dog2.png", 3);
            this.dogFoodImages = Sprites.loadSheetCells("/11/gouliang.png", 2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Centers the background on the panel; the offset goes negative when the image is larger,
        // e.g. panel 240 and image 320 give offsetX -40, which the scroll handlers later clamp
        // between panelWidth-imageWidth and 0.
        this.offsetX = (ScreenBase.getPanelWidth() - this.backImage.getWidth()) / 2;
        this.offsetY = (ScreenBase.getPanelHeight() - this.backImage.getHeight()) / 2;
    }

    /**
     * Decodes a farm from the packet and files it as own or visited by comparing its name with the
     * current player's name, so loading any other player's farm switches the screen into visiting
     * mode.
     */
    public final void load(PacketBuffer packet)
    {
        Farm farm;
        if ((farm = new Farm(this, packet)).name.equals(CharacterScreen.getPlayer().getName()))
        {
            this.ownFarm = farm;
        }
        else
        {
            this.visitFarm = farm;
        }
    }

    /**
     * Rows are sized by the packet but filled sparsely: each row sends its length and then only
     * the cells present, and each cell is placed by its own column, leaving gaps null.
     */
    public final void loadOwnGoods(PacketBuffer packet)
    {
        this.ownGoods = new Cell[packet.readInt()][];

        for (int row = 0; row < this.ownGoods.length; ++row)
        {
            this.ownGoods[row] = new Cell[packet.readInt()];
            int count = packet.readInt();

            for (int index = 0; index < count; ++index)
            {
                Cell cell = new Cell(packet);
                this.ownGoods[row][cell.getCol()] = cell;
            }
        }

        // Reopens the goods menu at the page remembered when the request was sent, completing the
        // lazy fetch started by openGoods.
        this.openGoods(this.goodsPage);
    }

    public final void loadShopGoods(PacketBuffer packet)
    {
        this.shopGoods = new Cell[packet.readInt()][];

        for (int row = 0; row < this.shopGoods.length; ++row)
        {
            this.shopGoods[row] = new Cell[packet.readInt()];

            for (int col = 0; col < this.shopGoods[row].length; ++col)
            {
                Cell cell = new Cell(packet);
                this.shopGoods[row][col] = cell;
            }
        }

        // Completes the request sent by openSeedShop now that shopGoods is set, so the shop menu
        // opens.
        this.openSeedShop();
    }

    /**
     * Friends are kept as two parallel arrays: each entry reads two UTF-16 strings in order into
     * friends[0] and friends[1] at the same index.
     */
    public final void loadFriends(PacketBuffer packet)
    {
        this.friends = new String[2][packet.readInt()];

        for (int index = 0; index < this.friends[0].length; ++index)
        {
            this.friends[0][index] = packet.readUtf16();
            this.friends[1][index] = packet.readUtf16();
        }

        this.openFriends();
    }

    /**
     * Server reply for a land change; clearing the tile flag stops the pending animation started
     * by the request. Acts only on the own farm, which must already be loaded.
     */
    public final void setTileType(int slot, int type)
    {
        this.ownFarm.tileTypes[slot / 4][slot % 4] = (byte)type;
        this.ownFarm.tileFlags[slot / 4][slot % 4] = 0;
    }

    /**
     * Stat codes 0..4 select level, money, experience, next-level experience and dog type; any
     * other code is ignored.
     */
    public final void setFarmStat(int stat, int value)
    {
        switch (stat)
        {
            case 0:
                this.ownFarm.level = value;
                break;

            case 1:
                this.ownFarm.money = value;
                break;

            case 2:
                this.ownFarm.experience = value;
                break;

            case 3:
                this.ownFarm.nextLevelExperience = value;
                break;

            case 4:
                this.ownFarm.dogType = value;
        }
    }

    public final void setDog(int dogType, long dogFoodUntil)
    {
        this.ownFarm.dogType = dogType;
        this.ownFarm.dogFoodUntil = dogFoodUntil;
    }

    /**
     * Lazy fetch: without cached goods it stores the page and requests them, and loadOwnGoods
     * calls back here once they arrive; with a cache it appends the menu to page 2 straight away.
     */
    private void openGoods(int page)
    {
        if (this.ownGoods == null)
        {
            this.goodsPage = page;
            ClanSender.requestOwnGoods();
        }
        else
        {
            GameScreen.getPage(2).appendChild(new ShopMenu(page, this, this.ownGoods));
        }
    }

    /**
     * Drops the goods cache so the next openGoods fetches a fresh list from the server.
     */
    public final void clearCells()
    {
        this.ownGoods = null;
    }

    private void openSeedShop()
    {
        if (this.shopGoods == null)
        {
            ClanSender.requestSeedShop();
        }
        else
        {
            GameScreen.getPage(2).appendChild(new InventoryMenu(this.shopGoods));
        }
    }

    private void openFriends()
    {
        if (this.friends == null)
        {
            ClanSender.requestFriends();
        }
        else
        {
            GameScreen.getPage(2).appendChild(new FriendsMenu(this.friends));
        }
    }

    /**
     * Ignored until the goods cache is loaded; otherwise the cell replaces whatever sits at its
     * own row and column.
     */
    public final void setCell(Cell cell)
    {
        if (this.ownGoods != null)
        {
            this.ownGoods[cell.getRow()][cell.getCol()] = cell;
        }
    }

    /**
     * A count of zero or less empties the slot; slots that are already empty are left alone rather
     * than created.
     */
    public final void updateCell(int row, int col, int count)
    {
        if (this.ownGoods != null && this.ownGoods[row][col] != null)
        {
            if (count <= 0)
            {
                this.ownGoods[row][col] = null;
            }
            else
            {
                this.ownGoods[row][col].setCount(count);
            }
        }
    }

    /**
     * Server confirmation of planting or fertilizing on the own farm: stores the crop at its slot,
     * clears the pending flag and shows the gained experience there.
     */
    public final void setCrop(Crop crop, int experience)
    {
        if (this.ownFarm != null)
        {
            this.ownFarm.cells[crop.slot / 4][crop.slot % 4] = crop;
            this.ownFarm.tileFlags[crop.slot / 4][crop.slot % 4] = 0;
            this.ownFarm.showExperience(crop.slot, experience);
        }
    }

    /**
     * Applies a harvest result to whichever farm the name matches, own or visited, and does
     * nothing if neither matches. farmExperience goes through showExperience, playerExperience
     * becomes a bottom label, and the harvested amount becomes a hint prefixed with the crop name.
     */
    public final void applyHarvest(String farmName, int remaining, int slot, int amount, int farmExperience, int playerExperience)
    {
        Farm farm;
        if ((farm = this.findFarm(farmName)) == null)
        {
            return;
        }

        farm.showExperience(slot, farmExperience);
        farm.bottomLabels[slot / 4][slot % 4] = (new StringBuffer("\u043f\u0435\u0440\u0441 \u043e\u043f\u044b\u0442\u0430: +")).append(playerExperience).toString();
        // Resetting the counter restarts the floating-text rise, so the new texts start at their
        // base position.
        farm.messageCounts[slot / 4][slot % 4] = 0;
        Crop crop;
        if ((crop = farm.cells[slot / 4][slot % 4]) != null)
        {
            farm.hints[slot / 4][slot % 4] = (new StringBuffer(String.valueOf(crop.name))).append(":+").append(amount).toString();
            farm.messageCounts[slot / 4][slot % 4] = 0;
        }

        Crop target;
        if ((target = farm.cells[slot / 4][slot % 4]) != null)
        {
            // The crop stays on the tile with its remaining yield; once that reaches zero or below
            // the tile is emptied.
            target.yieldCount = remaining;
            if (target.yieldCount <= 0)
            {
                farm.cells[slot / 4][slot % 4] = null;
            }
        }

        // Clearing the flag ends the pending animation that harvesting set to 3.
        farm.tileFlags[slot / 4][slot % 4] = 0;
    }

    /**
     * Mark types map to stored mark values: type 0 clears marks equal to 1, type 1 clears 2 and
     * type 2 clears 3; other types only show experience and clear the flag.
     */
    public final void clearMarks(String farmName, int slot, int experience, int markType)
    {
        Farm farm;
        if ((farm = this.findFarm(farmName)) == null)
        {
            return;
        }

        farm.showExperience(slot, experience);
        farm.tileFlags[slot / 4][slot % 4] = 0;
        Crop crop;
        if ((crop = farm.cells[slot / 4][slot % 4]) != null)
        {
            int index;
            // Value 3 is the mark onDraw checks to swap in the dry tile image, so clearing it
            // restores the normal tile.
            if (markType == 0)
            {
                for (index = 0; index < crop.marks.length; ++index)
                {
                    if (crop.marks[index] == 1)
                    {
                        crop.marks[index] = 0;
                    }
                }
            }
            else if (markType == 1)
            {
                for (index = 0; index < crop.marks.length; ++index)
                {
                    if (crop.marks[index] == 2)
                    {
                        crop.marks[index] = 0;
                    }
                }
            }
            else if (markType == 2)
            {
                for (index = 0; index < crop.marks.length; ++index)
                {
                    if (crop.marks[index] == 3)
                    {
                        crop.marks[index] = 0;
                    }
                }
            }
        }
    }

    /**
     * Sets a top floating label on a slot and restarts its rise; unknown farm names are ignored.
     */
    public final void setLabel(String farmName, int slot, String label)
    {
        Farm farm;
        if ((farm = this.findFarm(farmName)) == null)
        {
            return;
        }

        farm.topLabels[slot / 4][slot % 4] = label;
        farm.messageCounts[slot / 4][slot % 4] = 0;
        farm.tileFlags[slot / 4][slot % 4] = 0;
    }

    /**
     * Server confirmation of removing a plant from the own farm; also ends the pending animation.
     */
    public final void removeCrop(int slot)
    {
        this.ownFarm.cells[slot / 4][slot % 4] = null;
        this.ownFarm.tileFlags[slot / 4][slot % 4] = 0;
    }

    /**
     * Matches the own farm first, then the visited one, and returns null when neither name
     * matches. ownFarm must be loaded, since its name is read without a null check.
     */
    private Farm findFarm(String farmName)
    {
        Farm result = null;
        if (this.ownFarm.name.equals(farmName))
        {
            result = this.ownFarm;
        }
        else if (this.visitFarm != null && this.visitFarm.name.equals(farmName))
        {
            result = this.visitFarm;
        }

        return result;
    }

    /**
     * Planting is refused while visiting and on an occupied tile; otherwise the request goes out
     * and flag 1 marks the tile pending until setCrop arrives.
     */
    public final void plant(int seed)
    {
        if (this.visitFarm != null)
        {
            ListMenu.showMessage("\u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043a\u0443\u043b\u044c\u0442\u0438\u0432\u0438\u0440\u0443\u0435\u043c\u044b\u0445");
        }
        else if (this.ownFarm.cells[this.cursor / 4][this.cursor % 4] != null)
        {
            ListMenu.showMessage("\u041a\u0443\u043b\u044c\u0442\u0443\u0440 \u0431\u044b\u043b\u0438");
        }
        else
        {
            ClanSender.plant(seed, this.cursor);
            this.ownFarm.tileFlags[this.cursor / 4][this.cursor % 4] = 1;
        }
    }

    /**
     * Allowed only on the own farm for a crop still growing (timeLeft above zero); flag 2 marks
     * the tile pending until the server replies.
     */
    public final void fertilize(int fertilizerId)
    {
        if (this.visitFarm == null && this.ownFarm.cells[this.cursor / 4][this.cursor % 4] != null && this.ownFarm.cells[this.cursor / 4][this.cursor % 4].timeLeft > 0L)
        {
            ClanSender.fertilize(fertilizerId, this.cursor);
            this.ownFarm.tileFlags[this.cursor / 4][this.cursor % 4] = 2;
        }
        else
        {
            ListMenu.showMessage("\u043e\u043f\u043b\u043e\u0434\u043e\u0442\u0432\u043e\u0440\u0435\u043d\u0438\u0435 \u043c\u043e\u0436\u0435\u0442 \u043d\u0435 \u0431\u044b\u0442\u044c");
        }
    }

    /**
     * Draws one frame: background, dog, tiles with crops and pending animations, then floating
     * texts in a second pass, then the footer or button bar and the status text. Crop timers are
     * advanced here, so they tick only while this screen draws.
     */
    public final void onDraw()
    {
        Farm farm;
        long now;
        int row;
        int col;
        int x;
        int y;
        int centerX;
        int centerY;
        int markIndex;
        // The panel is filled black first so areas outside a smaller, centered background stay
        // blank.
        DrawHelper.fillRect(0, 0, ScreenBase.getPanelWidth(), ScreenBase.getScreenHeight(), 0);
        DrawHelper.drawImage(this.backImage, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
        if (this.visitFarm != null)
        {
            farm = this.visitFarm;
        }
        else
        {
            farm = this.ownFarm;
        }

        // Read once per frame so the dog-food check and every crop timer use the same time.
        now = System.currentTimeMillis();

        Crop crop;
        if (farm.dogType > 0)
        {
            // frame/6%3 holds each of the three dog cells for six frames before moving on.
            DrawHelper.drawImage(this.dogImages[farm.dogType - 1][GameScreen.getFrame() / 6 % 3], 135 + this.offsetX, 49 + this.offsetY, Graphics.TOP | Graphics.LEFT);
            // Food image 0 shows once dogFoodUntil has passed, image 1 while food time remains.
            if (farm.dogFoodUntil < now)
            {
                DrawHelper.drawImage(this.dogFoodImages[0], 111 + this.offsetX, 84 + this.offsetY, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                DrawHelper.drawImage(this.dogFoodImages[1], 111 + this.offsetX, 84 + this.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Tiles are laid out isometrically; columns are drawn back to front
        for (row = 0; row < farm.tileTypes.length; ++row)
        {
            for (col = 3; col >= 0; --col)
            {
                // Isometric projection: moving along a row shifts right 42 and down 21, moving
                // along a column shifts right 42 and up 21. For row 0, col 3: x = offsetX+116, y =
                // offsetY+102. Drawing col 3 down to 0 paints lower tiles last so they overlap the
                // ones behind.
                x = this.offsetX - 10 + row * 42 + col * 42;
                y = this.offsetY + 165 + row * 21 - col * 21;
                // The tile center is taken from tile image 0, so all tile images are assumed to
                // share its size.
                centerX = x + this.tileImages[0].getWidth() / 2;
                centerY = y + this.tileImages[0].getHeight() / 2;
                boolean dry = false;
                if (farm.cells[row][col] != null)
                {
                    crop = farm.cells[row][col];

                    // Any mark equal to 3 replaces the tile graphic with the dry image.
                    for (markIndex = 0; markIndex < crop.marks.length; ++markIndex)
                    {
                        if (crop.marks[markIndex] == 3)
                        {
                            dry = true;
                            break;
                        }
                    }
                }

                if (dry)
                {
                    DrawHelper.drawImage(this.dryImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    DrawHelper.drawImage(this.tileImages[farm.tileTypes[row][col]], x, y, Graphics.TOP | Graphics.LEFT);
                }

                // In edit mode the cursor slot gets the select frame and its crop is rendered with
                // the highlight flag set; other crops render without it.
                if (this.cursor == (row << 2) + col && this.editMode)
                {
                    DrawHelper.drawImage(this.selectImage, x + 1, y - 3, Graphics.TOP | Graphics.LEFT);
                    if (farm.cells[row][col] != null)
                    {
                        farm.cells[row][col].updateTimer(now);
                        farm.cells[row][col].render(centerX, centerY, true);
                    }
                }
                else if (farm.cells[row][col] != null)
                {
                    farm.cells[row][col].updateTimer(now);
                    farm.cells[row][col].render(centerX, centerY, false);
                }

                // A nonzero flag means a request for this tile is pending; the two sheet cells
                // alternate every five frames (frame%10 below 5 shows cell 0), drawn 30 pixels
                // above the center.
                if (farm.tileFlags[row][col] != 0)
                {
                    if (GameScreen.getFrame() % 10 < 5)
                    {
                        DrawHelper.drawImage(this.progressImages[farm.tileFlags[row][col] - 1][0], centerX, centerY - 30, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    else
                    {
                        DrawHelper.drawImage(this.progressImages[farm.tileFlags[row][col] - 1][1], centerX, centerY - 30, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }

        // A separate pass after all tiles keeps floating texts on top of tiles drawn later in the
        // first pass.
        for (row = 0; row < farm.tileTypes.length; ++row)
        {
            for (col = 3; col >= 0; --col)
            {
                x = this.offsetX - 10 + row * 42 + col * 42 + this.tileImages[0].getWidth() / 2;
                y = this.offsetY + 165 + row * 21 - col * 21 + this.tileImages[0].getHeight() / 2;
                if (farm.messages[row][col] != null || farm.hints[row][col] != null || farm.bottomLabels[row][col] != null || farm.topLabels[row][col] != null)
                {
                    if (farm.hints[row][col] != null)
                    {
                        // Colors are 0xRRGGBB: hints are blue with a white outline, a line above
                        // the center; every text moves up one pixel per frame via messageCounts.
                        DrawHelper.drawOutlineString(farm.hints[row][col], x, y - DrawHelper.getFontHeight() - farm.messageCounts[row][col], Graphics.HCENTER | Graphics.VCENTER, 255, 16777215);
                    }

                    if (farm.messages[row][col] != null)
                    {
                        DrawHelper.drawOutlineString(farm.messages[row][col], x, y - farm.messageCounts[row][col], Graphics.HCENTER | Graphics.VCENTER, 16776960, 0);
                    }

                    if (farm.bottomLabels[row][col] != null)
                    {
                        // Bottom labels sit one font height below the center in green; top labels
                        // share the message position.
                        DrawHelper.drawOutlineString(farm.bottomLabels[row][col], x, y + DrawHelper.getFontHeight() - farm.messageCounts[row][col], Graphics.HCENTER | Graphics.VCENTER, 65280, 0);
                    }

                    if (farm.topLabels[row][col] != null)
                    {
                        DrawHelper.drawOutlineString(farm.topLabels[row][col], x, y - farm.messageCounts[row][col], Graphics.HCENTER | Graphics.VCENTER, 65280, 0);
                    }

                    // Floating texts rise for 50 frames and then disappear
                    ++farm.messageCounts[row][col];
                    // One shared counter per tile means a reset by any server reply restarts the
                    // rise of every text on that tile.
                    if (farm.messageCounts[row][col] > 50)
                    {
                        farm.messages[row][col] = null;
                        farm.hints[row][col] = null;
                        farm.bottomLabels[row][col] = null;
                        farm.topLabels[row][col] = null;
                        farm.messageCounts[row][col] = 0;
                    }
                }
            }
        }

        // Edit mode shows soft-key labels in the footer; otherwise the 2x4 button bar is drawn at
        // a fixed spot on the background.
        if (this.editMode)
        {
            this.drawFooter(null, "\u0432\u044b\u0431\u043e\u0440 \u0440\u0430\u0441\u0442\u0435\u043d\u0438\u044f", "\u043d\u0430\u0437\u0430\u0434");
        }
        else if (this.offsetY >= 0)
        {
            DrawHelper.drawImage(this.buttonImage, this.offsetX + 69, this.offsetY + 262, Graphics.TOP | Graphics.LEFT);
            // Corner markers frame the cursor button: each column is 42 wide, each row 29 down,
            // with a 36x30 box.
            ScreenBase.drawCornerMarkers(this.offsetX + 89 + this.cursor % 4 * 42, this.offsetY + 262 + this.cursor / 4 * 29, 36, 30);
            DrawHelper.drawOutlineString(this.menuLabels[this.cursor], ScreenBase.getPanelWidth() / 2, this.offsetY + 262, Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
        }
        else
        {
            // When the background is taller than the panel, offsetY is doubled so the bar moves up
            // with the bottom of the background. Example: panel 300 and image 320 give offsetY
            // -10, so the bar sits at y 242.
            DrawHelper.drawImage(this.buttonImage, this.offsetX + 69, (this.offsetY << 1) + 262, Graphics.TOP | Graphics.LEFT);
            ScreenBase.drawCornerMarkers(this.offsetX + 89 + this.cursor % 4 * 42, (this.offsetY << 1) + 262 + this.cursor / 4 * 29, 36, 30);
            DrawHelper.drawOutlineString(this.menuLabels[this.cursor], ScreenBase.getPanelWidth() / 2, (this.offsetY << 1) + 262, Graphics.BOTTOM | Graphics.HCENTER, 16777215, 0);
        }

        // Status text is pinned to the visible top-left: negative offsets clamp to 0 so it never
        // slides off-screen.
        int textX = 0;
        int textY = 0;
        if (this.offsetX > 0)
        {
            textX = this.offsetX;
        }

        if (this.offsetY > 0)
        {
            textY = this.offsetY;
        }

        // The own farm shows level, experience, next-level experience and money; a visited farm
        // shows only its owner's name, centered.
        if (this.visitFarm == null)
        {
            DrawHelper.drawOutlineString("\u043b\u0432\u043b:", textX, textY, Graphics.TOP | Graphics.LEFT, 65280, 0);
            DrawHelper.drawNumber(farm.level, Sprites.greenNumberImages, textX + 40, textY + DrawHelper.getHalfFontHeight(), 5);
            DrawHelper.drawNumber(farm.experience, Sprites.whiteNumberImages, ScreenBase.getPanelWidth() / 2, textY + DrawHelper.getHalfFontHeight(), 9, 14);
            DrawHelper.drawNumber(farm.nextLevelExperience, Sprites.whiteNumberImages, ScreenBase.getPanelWidth() / 2, textY + DrawHelper.getHalfFontHeight(), 5);
            DrawHelper.drawOutlineString("\u0434\u0435\u043d\u044c\u0433\u0438:", textX, textY + DrawHelper.getFontHeight(), Graphics.TOP | Graphics.LEFT, 16776960, 0);
            DrawHelper.drawNumber(farm.money, Sprites.yellowNumberImages, textX + 40, textY + DrawHelper.getHalfFontHeight() * 3, 5);
        }
        else
        {
            DrawHelper.drawOutlineString(this.visitFarm.name, ScreenBase.getPanelWidth() / 2, textY, Graphics.TOP | Graphics.HCENTER, 65280, 0);
        }
    }

    /**
     * In edit mode the cursor stops at the top row; in button mode it toggles between the two rows
     * (0..3 and 4..7) by wrapping.
     */
    public final void onUp()
    {
        if (this.editMode)
        {
            if (this.cursor - 4 >= 0)
            {
                this.cursor -= 4;
            }
        }
        else if (this.cursor - 4 >= 0)
        {
            this.cursor -= 4;
        }
        else
        {
            this.cursor += 4;
        }

        // Scrolls the background 29 pixels toward its top when it is taller than the panel,
        // whether or not the cursor moved, capped at offset 0.
        if (this.backImage.getHeight() > ScreenBase.getPanelHeight() && this.editMode)
        {
            this.offsetY += 29;
            if (this.offsetY > 0)
            {
                this.offsetY = 0;
            }
        }
    }

    /**
     * In edit mode the cursor stops at slot 15; in button mode the second row wraps back to the
     * first via cursor%4.
     */
    public final void onDown()
    {
        if (this.editMode)
        {
            if (this.cursor + 4 < 16)
            {
                this.cursor += 4;
            }
        }
        else if (this.cursor + 4 < 8)
        {
            this.cursor += 4;
        }
        else
        {
            this.cursor %= 4;
        }

        // Scrolls toward the bottom but never past it: offsetY is clamped to
        // panelHeight-imageHeight so the image's bottom edge stays at the panel's bottom.
        if (this.backImage.getHeight() > ScreenBase.getPanelHeight() && this.editMode)
        {
            this.offsetY -= 29;
            if (ScreenBase.getPanelHeight() > this.backImage.getHeight() + this.offsetY)
            {
                this.offsetY = ScreenBase.getPanelHeight() - this.backImage.getHeight();
            }
        }
    }

    /**
     * The cursor moves within its row only, never wrapping to the previous row; in both modes it
     * uses the same cursor field.
     */
    public final void onLeft()
    {
        if (this.cursor % 4 - 1 >= 0)
        {
            --this.cursor;
        }

        // Horizontal scroll by one tile width (42) in edit mode, capped at offset 0.
        if (this.backImage.getWidth() > ScreenBase.getPanelWidth() && this.editMode)
        {
            this.offsetX += 42;
            if (this.offsetX > 0)
            {
                this.offsetX = 0;
            }
        }
    }

    public final void onRight()
    {
        if (this.cursor % 4 + 1 <= 3)
        {
            ++this.cursor;
        }

        // Scroll right is clamped so the image's right edge never moves left of the panel's right
        // edge.
        if (this.backImage.getWidth() > ScreenBase.getPanelWidth() && this.editMode)
        {
            this.offsetX -= 42;
            if (ScreenBase.getPanelWidth() > this.backImage.getWidth() + this.offsetX)
            {
                this.offsetX = ScreenBase.getPanelWidth() - this.backImage.getWidth();
            }
        }
    }

    /**
     * Acts on the visited farm if there is one, else the own farm. In edit mode the tile state
     * picks which choice menu to show, and menuMode records it so accept can read the chosen
     * index; in button mode the cursor picks an action.
     */
    public final void onLeftSoft()
    {
        Farm farm = this.ownFarm;
        if (this.visitFarm != null)
        {
            farm = this.visitFarm;
        }

        if (this.editMode)
        {
            // A pending request on the tile blocks any new action until the server reply clears
            // the flag.
            if (farm.tileFlags[this.cursor / 4][this.cursor % 4] != 0)
            {
                ListMenu.showMessage("\u0437\u0430\u043d\u044f\u0442");
                return;
            }

            // Tile type 0 offers only the land-expansion menu, and only on the own farm.
            if (farm.tileTypes[this.cursor / 4][this.cursor % 4] == 0)
            {
                if (farm != this.ownFarm)
                {
                    return;
                }

                ChoiceMenu.show(new String[]{"\u0440\u0430\u0441\u0448\u0438\u0440\u0438\u0442\u044c \u0437\u0435\u043c\u043b\u0438", "\u043d\u0430\u0437\u0430\u0434"}, this);
                this.menuMode = 0;
                return;
            }

            // An empty tile on the own farm offers the seed and land-upgrade menu (menuMode 1);
            // visitors get nothing.
            if (farm.cells[this.cursor / 4][this.cursor % 4] == null)
            {
                if (farm != this.ownFarm)
                {
                    return;
                }

                ChoiceMenu.show(new String[]{"\u0440\u0430\u0441\u0442\u0435\u043d\u0438\u044f", "\u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0417\u0435\u043c\u043b\u044f", "\u043d\u0430\u0437\u0430\u0434"}, this);
                this.menuMode = 1;
                return;
            }

            // A crop whose timer has run out offers the harvest menu (menuMode 2), on either farm.
            if (farm.cells[this.cursor / 4][this.cursor % 4].timeLeft <= 0L)
            {
                ChoiceMenu.show(new String[]{"\u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435", "\u043d\u0430\u0437\u0430\u0434"}, this);
                this.menuMode = 2;
                return;
            }

            // A crop still growing gets the care menu (menuMode 3): fertilize, three mark-clearing
            // actions, remove, back.
            if (farm.cells[this.cursor / 4][this.cursor % 4] != null)
            {
                ChoiceMenu.show(new String[]{"\u043e\u043f\u043b\u043e\u0434\u043e\u0442\u0432\u043e\u0440\u0435\u043d\u0438\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0447\u0435\u0440\u0432\u044f\u043a\u0430", "\u043f\u0440\u043e\u043f\u043e\u043b\u043e\u0442\u044c", "\u043f\u043e\u043b\u0438\u0442\u044c \u0440\u0430\u0441\u0442\u0435\u043d\u0438\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0440\u0430\u0441\u0442\u0435\u043d\u0438\u044f", "\u043d\u0430\u0437\u0430\u0434"}, this);
                this.menuMode = 3;
            }

            return;
        }
        else
        {
            if (this.cursor == 0)
            {
                // Entering edit mode puts the cursor on slot 3 (row 0, col 3), the tile drawn
                // first at top-left.
                this.editMode = true;
                this.cursor = 3;
                return;
            }

            if (this.cursor == 1)
            {
                ClanSender.requestFarmInfo();
                return;
            }

            if (this.cursor == 2)
            {
                this.openFriends();
                return;
            }

            // Goods and seed shop open only on the own farm; button 3 has no action here.
            if (this.cursor == 4 && this.visitFarm == null)
            {
                this.openGoods(0);
                return;
            }

            if (this.cursor == 5 && this.visitFarm == null)
            {
                this.openSeedShop();
                return;
            }

            // Harvest-all: collects every slot whose crop timer has run out, marks each pending
            // with flag 3, and sends them in one request. The array of 16 covers a 4x4 grid;
            // nothing is sent when no crop is ready.
            if (this.cursor == 6)
            {
                int count = 0;
                int[] slots = new int[16];

                for (int row = 0; row < farm.cells.length; ++row)
                {
                    for (int col = 0; col < farm.cells[row].length; ++col)
                    {
                        if (farm.cells[row][col] != null && farm.cells[row][col].timeLeft <= 0L)
                        {
                            farm.tileFlags[row][col] = 3;
                            slots[count++] = farm.cells[row][col].slot;
                        }
                    }
                }

                if (count > 0)
                {
                    ClanSender.harvest(farm.name, slots, count);
                    return;
                }

                return;
            }

            // The last button offers return-or-leave while visiting; on the own farm it leaves at
            // once.
            if (this.cursor == 7)
            {
                if (this.visitFarm != null)
                {
                    ChoiceMenu.show(new String[]{"\u0441\u043e\u0431\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439 \u043e\u0433\u043e\u0440\u043e\u0434", "\u0432\u044b\u0445\u043e\u0434", "\u043d\u0430\u0437\u0430\u0434"}, this);
                    this.menuMode = 4;
                    return;
                }

                this.unlink();
            }

            return;
        }
    }

    /**
     * Fire shares the left soft key's behavior in both modes.
     */
    public final void onFire()
    {
        this.onLeftSoft();
    }

    /**
     * Leaving edit mode resets the cursor to the first button and recenters the background as the
     * constructor does; outside edit mode back does nothing.
     */
    public final void onBack()
    {
        if (this.editMode)
        {
            this.editMode = false;
            this.cursor = 0;
            this.offsetX = (ScreenBase.getPanelWidth() - this.backImage.getWidth()) / 2;
            this.offsetY = (ScreenBase.getPanelHeight() - this.backImage.getHeight()) / 2;
        }
    }

    /**
     * Footer taps are handled first. In edit mode a tap selects a tile or, on the already selected
     * tile, fires its action; taps near an edge then jump the scroll. In button mode the tap maps
     * onto the 2x4 button grid.
     */
    public final void onPointer(int x, int y)
    {
        if (ScreenBase.handleFooterTap(x, y))
        {
            return;
        }
        else
        {
            if (this.editMode)
            {
                Farm farm;
                if (this.visitFarm != null)
                {
                    farm = this.visitFarm;
                }
                else
                {
                    farm = this.ownFarm;
                }

                for (int row = 0; row < farm.tileTypes.length; ++row)
                {
                    for (int col = 0; col < farm.tileTypes[row].length; ++col)
                    {
                        // The hit box is 44x38, shifted 16 pixels right of the drawn tile origin,
                        // using the same isometric step as onDraw.
                        int tileX = this.offsetX - 10 + 16 + row * 42 + col * 42;
                        int tileY = this.offsetY + 165 + row * 21 - col * 21;
                        if (x >= tileX && x <= tileX + 44 && y >= tileY && y <= tileY + 38)
                        {
                            int slot;
                            // A first tap only moves the cursor; a second tap on the same slot
                            // triggers fire, so actions need a confirming tap.
                            if ((slot = (row << 2) + col) != this.cursor)
                            {
                                this.cursor = slot;
                            }
                            else
                            {
                                GameScreen.requestFire();
                            }
                            break;
                        }
                    }
                }

                // Tapping in the right quarter scrolls fully right and the left quarter fully
                // left; taps in between leave the scroll unchanged.
                if (this.backImage.getWidth() > ScreenBase.getPanelWidth())
                {
                    if (x >= ScreenBase.getPanelWidth() / 4 * 3)
                    {
                        this.offsetX = ScreenBase.getPanelWidth() - this.backImage.getWidth();
                    }
                    else if (x <= ScreenBase.getPanelWidth() / 4)
                    {
                        this.offsetX = 0;
                    }
                }

                if (this.backImage.getHeight() > ScreenBase.getPanelHeight())
                {
                    if (y >= ScreenBase.getPanelHeight() / 4 * 3)
                    {
                        this.offsetY = ScreenBase.getPanelHeight() - this.backImage.getHeight();
                    }
                    else if (y <= ScreenBase.getPanelHeight() / 4)
                    {
                        this.offsetY = 0;
                    }
                }

                return;
            }
            else
            {
                int dx;
                int dy;
                // The button-bar origin matches onDraw, including the doubled offsetY when the
                // background is taller than the panel.
                if (this.offsetY >= 0)
                {
                    dx = x - (this.offsetX + 89);
                    dy = y - (this.offsetY + 262);
                }
                else
                {
                    dx = x - (this.offsetX + 89);
                    dy = y - ((this.offsetY << 1) + 262);
                }

                // The bar covers 4 columns of 42 and 2 rows of 30. Example: dx 100 and dy 40 give
                // 100/42 = 2 and 40/30 = 1, so slot 2+4 = 6.
                if (dx >= 0 && dx < 168 && dy >= 0 && dy < 60)
                {
                    int slot;
                    if ((slot = dx / 42 + (dy / 30 << 2)) != this.cursor)
                    {
                        this.cursor = slot;
                        return;
                    }

                    GameScreen.requestFire();
                }

            }
        }
    }

    /**
     * Callback from ChoiceMenu; menuMode tells which menu was shown, so each choice index is read
     * against that menu's order.
     */
    public final void accept(int choice)
    {
        if (this.menuMode == 0)
        {
            if (choice == 0)
            {
                // Only the first entry acts; the second closes the menu.
                ClanSender.expandLand(this.cursor);
            }
        }
        else
        {
            Farm farm;
            if (this.menuMode == 1)
            {
                if (choice == 0)
                {
                    this.openGoods(0);
                    return;
                }

                if (choice == 1)
                {
                    ClanSender.upgradeLand(this.cursor);
                    return;
                }
            }
            else if (this.menuMode == 2)
            {
                // The timer is checked again because the crop may have changed since the menu
                // opened; a ready crop is harvested alone with flag 3 set while pending.
                if (choice == 0)
                {
                    farm = this.ownFarm;
                    if (this.visitFarm != null)
                    {
                        farm = this.visitFarm;
                    }

                    if (farm.cells[this.cursor / 4][this.cursor % 4].timeLeft <= 0L)
                    {
                        int[] slots = new int[]{this.cursor};
                        ClanSender.harvest(farm.name, slots, 1);
                        farm.tileFlags[this.cursor / 4][this.cursor % 4] = 3;
                        return;
                    }

                    ListMenu.showMessage("\u043d\u0435 \u0437\u0440\u0435\u043b\u044b\u0445");
                    return;
                }
            }
            else
            {
                if (this.menuMode == 3)
                {
                    farm = this.ownFarm;
                    if (this.visitFarm != null)
                    {
                        farm = this.visitFarm;
                    }

                    // Choice 0 opens the goods menu at page 2; choices 1..3 send mark types 0..2
                    // and set pending flags 3..5, and choice 4 removes the plant with flag 4.
                    if (choice == 0)
                    {
                        this.openGoods(2);
                        return;
                    }

                    if (choice == 1)
                    {
                        ClanSender.clearMark(farm.name, this.cursor, 0);
                        farm.tileFlags[this.cursor / 4][this.cursor % 4] = 3;
                        return;
                    }

                    if (choice == 2)
                    {
                        ClanSender.clearMark(farm.name, this.cursor, 1);
                        farm.tileFlags[this.cursor / 4][this.cursor % 4] = 4;
                        return;
                    }

                    if (choice == 3)
                    {
                        ClanSender.clearMark(farm.name, this.cursor, 2);
                        farm.tileFlags[this.cursor / 4][this.cursor % 4] = 5;
                        return;
                    }

                    if (choice == 4)
                    {
                        ClanSender.removePlant(this.cursor);
                        farm.tileFlags[this.cursor / 4][this.cursor % 4] = 4;
                        return;
                    }

                    return;
                }

                // Choice 0 returns to the own farm by dropping the visited farm; any other choice
                // leaves the screen.
                if (this.menuMode == 4)
                {
                    if (choice == 0)
                    {
                        this.visitFarm = null;
                        return;
                    }

                    this.unlink();
                }
            }
        }
    }

    /**
     * Labels for the eight buttons, indexed by cursor 0..7 and drawn above the button bar.
     */
    private String[] menuLabels = new String[]{"\u0432\u044b\u0431\u043e\u0440 \u0440\u0430\u0441\u0442\u0435\u043d\u0438\u044f", "\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", "\u0434\u0440\u0443\u0437\u044c\u044f", "\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", "\u0441\u043a\u043b\u0430\u0434 \u0441\u0435\u043c\u044f\u043d", "\u0441\u0435\u043c\u0435\u043d\u0430", "\u0432\u0441\u0435 \u0440\u0430\u0441\u0445\u043e\u0434\u044b", "\u0432\u044b\u0445\u043e\u0434"};
    PngImage[] imageCache = new PngImage[32];
    PngImage[] cropImages = new PngImage[4];
    PngImage seedlingImage;
    PngImage wormImage;
    PngImage weedImage;
    private PngImage dryImage;
    private PngImage backImage;
    private PngImage buttonImage;
    private PngImage selectImage;
    /**
     * One two-cell sheet per pending flag value 1..5.
     */
    private PngImage[][] progressImages = new PngImage[5][];
    private PngImage[] tileImages = new PngImage[4];
    private PngImage[][] dogImages = new PngImage[2][3];
    private PngImage[] dogFoodImages;
    /**
     * ownFarm must be loaded before drawing or input, since most paths read it without a null
     * check; visitFarm is non-null only while visiting another farm.
     */
    private Farm ownFarm;
    private Farm visitFarm;
    private String[][] friends;
    /**
     * null means not fetched yet; the open methods treat null as a signal to request the data.
     */
    private Cell[][] ownGoods;
    private Cell[][] shopGoods;
    /**
     * Holds a button index 0..7 outside edit mode and a tile slot 0..15 (row*4+col) inside it.
     */
    private int cursor = 0;
    private int offsetX;
    private int offsetY;
    public boolean editMode = false;
    /**
     * Set whenever a ChoiceMenu is shown: 0 expand land, 1 empty tile, 2 ready crop, 3 growing
     * crop, 4 leave visit.
     */
    private int menuMode = 0;
    /**
     * Page to open once a pending goods request is answered.
     */
    private int goodsPage = 0;
}
