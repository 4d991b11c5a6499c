/*
 * Shows up to four pet profiles as stacked rows and runs the per-pet actions chosen from them. A
 * static slot table is filled from a packet by load() and is then read and changed through the
 * static helpers. Each instance views that table through items. The no-argument constructor shares
 * the table itself, so removals edit it. The label constructor copies it, so removals stay local.
 * The left soft key or fire opens a six-entry choice list, and ChoiceMenu reports the picked index
 * back through accept(). Picking delete switches accept() into a confirmation step before the pet
 * is released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.PlayerProfile;
import core.Sprites;

public final class ArmyMenu extends ScreenBase implements InputCallback, Listener
{
    /**
     * Four entries indexed by each profile's own slot number; a null entry means the slot is
     * empty.
     */
    private static PlayerProfile[] slots;
    
    /**
     * Row under the cursor, kept within 0 to items.length - 1 by onUp and onDown.
     */
    private int selected = 0;
    /**
     * 0 means accept() is answering the action list; 1 means it is answering the delete
     * confirmation opened by choice 4.
     */
    private int actionMode = 0;
    /**
     * Rows after scaling: 0 is the whole row panel, 1 the level box, 2 the HP box and 3 the MP
     * box, all relative to the first row.
     */
    private int[][] layout;
    /**
     * Footer texts for the left, middle and back keys; the first two are shown only while the
     * selected slot holds a pet.
     */
    private String[] labels;
    private PlayerProfile[] items;
    
    /**
     * Replaces the whole table, so slots missing from the packet end up null. The packet holds a
     * count byte and then that many profiles. Each profile goes to the index from its getSlot(),
     * not to the order it was read in.
     */
    public static void load(final PacketBuffer in) {
        ArmyMenu.slots = new PlayerProfile[4];
        final byte count = in.readByte();
        for (int i = 0; i < count; ++i) {
            final PlayerProfile pet = new PlayerProfile(in);
            ArmyMenu.slots[pet.getSlot()] = pet;
        }
    }
    
    /**
     * Returns null for an empty slot.
     */
    public static PlayerProfile getPet(final int index) {
        return ArmyMenu.slots[index];
    }
    
    public static void put(final PlayerProfile pet) {
        ArmyMenu.slots[pet.getSlot()] = pet;
    }
    
    public static void clearSlot(final int slot) {
        ArmyMenu.slots[slot] = null;
    }
    
    /**
     * Leaves exactly one profile enabled by first clearing every occupied slot. The given slot
     * must hold a profile.
     */
    public static void setActive(final int slot) {
        for (int i = 0; i < ArmyMenu.slots.length; ++i) {
            if (ArmyMenu.slots[i] != null) {
                ArmyMenu.slots[i].setEnabled(false);
            }
        }
        ArmyMenu.slots[slot].setEnabled(true);
    }
    
    /**
     * Scans from slot 0, so the lowest enabled slot wins; returns null when none is enabled.
     */
    public static PlayerProfile findActive() {
        for (int i = 0; i < ArmyMenu.slots.length; ++i) {
            if (ArmyMenu.slots[i] != null && ArmyMenu.slots[i].isEnabled()) {
                return ArmyMenu.slots[i];
            }
        }
        return null;
    }
    
    public ArmyMenu() {
        super(2);
        this.labels = new String[] { "\u0432\u044b\u0431\u043e\u0440", null, "\u043d\u0430\u0437\u0430\u0434" };
        this.initLayout();
        // Shares the static array itself, so takeSelected and store here change what getPet and
        // findActive see.
        this.items = ArmyMenu.slots;
    }
    
    public ArmyMenu(final String[] labels) {
        super(2);
        this.labels = labels;
        this.initLayout();
        // Copies only the references into a new array. Clearing an entry here leaves the static
        // table alone, but the profiles themselves are still the same objects.
        this.items = new PlayerProfile[ArmyMenu.slots.length];
        System.arraycopy(ArmyMenu.slots, 0, this.items, 0, this.items.length);
    }
    
    private void initLayout() {
        this.layout = new int[][] { { 5, 5, 166, 49 }, { 27, 39, 30, 10 }, { 75, 28, 90, 10 }, { 75, 39, 90, 10 } };
        scaleLayout(this.layout);
    }
    
    @Override
    public final void onUp()
    {
        --this.selected;
        if (this.selected < 0) {
            this.selected = 0;
        }
    }
    
    @Override
    public final void onDown()
    {
        ++this.selected;
        if (this.selected >= this.items.length) {
            this.selected = this.items.length - 1;
        }
    }
    
    @Override
    public final void onDraw()
    {
        // The footer is drawn after the rows. Its left and middle labels are hidden on an empty
        // slot, where onLeftSoft does nothing.
        this.drawSlots();
        if (this.items[this.selected] != null) {
            this.drawFooter(this.labels[0], this.labels[1], this.labels[2]);
        } else {
            this.drawFooter(null, null, this.labels[2]);
        }
    }
    
    public final void drawSlots() {
        drawBackground();
        int y = 0;
        // Each row is drawn at offset y, which grows by the panel height plus one pixel per row.
        // The layout rows therefore only describe the first row.
        for (int i = 0; i < this.items.length; ++i) {
            if (i == this.selected) {
                drawRedPanel(this.layout[0][0], y + this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            }
            else {
                drawGoldPanel(this.layout[0][0], y + this.layout[0][1], this.layout[0][2], this.layout[0][3]);
            }
            if (this.items[i] != null) {
                // The icon is centred between the panel's left edge and the level box's right
                // edge, and between the row top and the level box top. Unscaled, that is x = 5 +
                // (27 + 30 - 5) / 2 = 31 and y = 5 + (39 - 5) / 2 = 22. While the blink is on, the
                // selected icon sits one pixel lower.
                if (i == this.selected && GameScreen.isBlinkOn()) {
                    this.items[i].drawIcon(this.layout[0][0] + (this.layout[1][0] + this.layout[1][2] - this.layout[0][0]) / 2, y + 1 + this.layout[0][1] + (this.layout[1][1] - this.layout[0][1]) / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                else {
                    this.items[i].drawIcon(this.layout[0][0] + (this.layout[1][0] + this.layout[1][2] - this.layout[0][0]) / 2, y + this.layout[0][1] + (this.layout[1][1] - this.layout[0][1]) / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.items[i].isEnabled()) {
                    DrawHelper.drawImage(Sprites.signImages[1], this.layout[2][0] - 6, y + this.layout[0][1] + 6, Graphics.TOP | Graphics.RIGHT);
                }
                drawGrayPanel(this.layout[1][0], y + this.layout[1][1], this.layout[1][2], this.layout[1][3]);
                DrawHelper.drawNumber(this.items[i].getLevel(), Sprites.yellowNumberImages, this.layout[1][0] + this.layout[1][2] / 2, y + this.layout[1][1] + this.layout[1][3] / 2, Graphics.HCENTER | Graphics.VCENTER);
                DrawHelper.drawLetters("LV", Sprites.letterImages, this.layout[1][0] - 2, y + this.layout[1][1] + this.layout[1][3] / 2, 9);
                drawGrayPanel(this.layout[2][0], y + this.layout[2][1], this.layout[2][2], this.layout[2][3]);
                // The bar width is the inner width scaled by hp / maxHp, multiplying before
                // dividing so integer division keeps precision. Unscaled, the inner width is 90 -
                // 4 = 86, so 50 of 100 HP gives 86 * 50 / 100 = 43 pixels.
                DrawHelper.fillRect(this.layout[2][0] + 2, y + this.layout[2][1] + 2, (this.layout[2][2] - 4) * this.items[i].getHp() / this.items[i].getMaxHp(), this.layout[2][3] - 4, 16711680);
                DrawHelper.drawNumber(this.items[i].getHp(), Sprites.whiteNumberImages, this.layout[2][0] + 5, y + this.layout[2][1] + this.layout[2][3] / 2, 5);
                DrawHelper.drawLetters("HP", Sprites.letterImages, this.layout[2][0] - 2, y + this.layout[2][1] + this.layout[2][3] / 2, 9);
                drawGrayPanel(this.layout[3][0], y + this.layout[3][1], this.layout[3][2], this.layout[3][3]);
                DrawHelper.fillRect(this.layout[3][0] + 2, y + this.layout[3][1] + 2, (this.layout[3][2] - 4) * this.items[i].getMp() / this.items[i].getMaxMp(), this.layout[3][3] - 4, 3368703);
                DrawHelper.drawNumber(this.items[i].getMp(), Sprites.whiteNumberImages, this.layout[3][0] + 5, y + this.layout[3][1] + this.layout[3][3] / 2, 5);
                DrawHelper.drawLetters("MP", Sprites.letterImages, this.layout[3][0] - 2, y + this.layout[3][1] + this.layout[3][3] / 2, 9);
                // The portrait starts at the HP box's left edge, vertically halfway between the
                // row top and the HP box top.
                this.items[i].getPortrait().draw(this.layout[2][0], y + this.layout[0][1] + (this.layout[2][1] - this.layout[0][1]) / 2, 5, true);
                if (this.items[i].isLocked()) {
                    DrawHelper.drawImage(Sprites.lockImage, this.layout[0][0] + this.layout[0][2] - 8, y + this.layout[0][1] + 8, Graphics.TOP | Graphics.RIGHT);
                }
            }
            y += this.layout[0][3] + 1;
        }
    }
    
    @Override
    public final void onLeftSoft()
    {
        // Only an occupied slot opens a list. All four lists keep each action at the same
        // position, which is what accept() relies on. The second and third entries differ with the
        // enabled and locked flags, and actionMode is reset so the answer is read as an action
        // choice.
        if (this.items[this.selected] != null) {
            this.actionMode = 0;
            if (this.items[this.selected].isEnabled()) {
                if (this.items[this.selected].isLocked()) {
                    ChoiceMenu.show(new String[] { "\u043f\u043e\u0441\u043c\u043e\u0442\u0440", "\u043e\u0442\u043c\u0435\u043d\u0430 \u0431\u043e\u044f", "\u0441\u043d\u044f\u0442\u044c \u0437\u0430\u043c\u043e\u043a", "\u0438\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u043c\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434" }, this);
                }
                else {
                    ChoiceMenu.show(new String[] { "\u043f\u043e\u0441\u043c\u043e\u0442\u0440", "\u043e\u0442\u043c\u0435\u043d\u0430 \u0431\u043e\u044f", "\u0437\u0430\u043c\u043e\u043a", "\u0438\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u043c\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434" }, this);
                }
            }
            else if (this.items[this.selected].isLocked()) {
                ChoiceMenu.show(new String[] { "\u043f\u043e\u0441\u043c\u043e\u0442\u0440", "\u0431\u043e\u0439", "\u0441\u043d\u044f\u0442\u044c \u0437\u0430\u043c\u043e\u043a", "\u0438\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u043c\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434" }, this);
            }
            else {
                ChoiceMenu.show(new String[] { "\u043f\u043e\u0441\u043c\u043e\u0442\u0440", "\u0431\u043e\u0439", "\u0437\u0430\u043c\u043e\u043a", "\u0438\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u043c\u044f", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434" }, this);
            }
        }
    }
    
    @Override
    public final void onBack()
    {
        unlink();
    }
    
    @Override
    public final void onFire()
    {
        this.onLeftSoft();
    }
    
    public final PlayerProfile getSelected() {
        return this.items[this.selected];
    }
    
    public final PlayerProfile takeSelected() {
        final PlayerProfile pet = this.items[this.selected];
        this.items[this.selected] = null;
        return pet;
    }
    
    public final void store(final PlayerProfile pet) {
        this.items[pet.getSlot()] = pet;
    }
    
    public final int getIndex() {
        return this.selected;
    }

    /**
     * Callback from ChoiceMenu and ListMenu with the index of the picked entry, read according to
     * actionMode.
     */
    public final void accept(final int which)
    {
        if (this.actionMode == 0) {
            if (which == 0 && this.items[this.selected] != null) {
                this.appendChild(new CharacterInfoMenu(this.items[this.selected]));
                return;
            }
            if (which == 1 && this.items[this.selected] != null) {
                // Choice 1 toggles fighting. If the pet was enabled, every pet is disabled and
                // Equipment is told it stopped. Otherwise only the selected pet is enabled and
                // Equipment is told it fights.
                if (this.items[this.selected].isEnabled()) {
                    for (int i = 0; i < this.items.length; ++i) {
                        if (this.items[i] != null) {
                            this.items[i].setEnabled(false);
                        }
                    }
                    Equipment.setPetFighting(this.selected, false);
                    return;
                }
                for (int i = 0; i < this.items.length; ++i) {
                    if (this.items[i] != null) {
                        this.items[i].setEnabled(false);
                    }
                }
                this.items[this.selected].setEnabled(true);
                Equipment.setPetFighting(this.selected, true);
                return;
            }
            else if (which == 2) {
                // Requests the opposite of the current lock state from the server; the local
                // locked flag is not changed here.
                if (this.items[this.selected].isLocked()) {
                    NetSender.lockPet(this.items[this.selected].getSlot(), false);
                    return;
                }
                NetSender.lockPet(this.items[this.selected].getSlot(), true);
                return;
            }
            else if (which == 3) {
                // The answer comes back through onInput once the text screen closes.
                TextInputScreen.show("\u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043f\u0435\u0442\u0430", 5, this);
                return;
            }
            else if (which == 4 && this.items[this.selected] != null) {
                // A locked pet cannot be deleted; an unlocked one gets a two-option confirmation
                // whose answer returns to accept() in mode 1.
                if (this.items[this.selected].isLocked()) {
                    ListMenu.showMessage("\u043d\u0435\u043b\u044c\u0437\u044f \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043d\u0438\u043c\u0438 \u0437\u0430\u043c\u043e\u043a");
                    return;
                }
                this.actionMode = 1;
                ListMenu.open(new StyledText(new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c").append(this.items[this.selected].getPortrait().toString()).append(">").toString()), new StyledText[] { new StyledText("\u043d\u0435\u0442"), new StyledText("\u0434\u0430") }, this);
                return;
            }
        }
        else if (this.actionMode == 1 && which == 1) {
            // Only the second confirmation option releases the pet. actionMode stays 1 until the
            // next onLeftSoft resets it.
            Equipment.releasePet(this.items[this.selected].getSlot());
            return;
        }
    }
    
    public final void onInput() {
        String name = TextInputScreen.getValue();
        // A null value from the input screen leaves the name untouched. Otherwise the server is
        // told, and the portrait text is updated at once so the list shows the new name.
        if (name != null && this.items[this.selected] != null) {
            Equipment.renamePet(this.items[this.selected].getSlot(), name);
            this.items[this.selected].getPortrait().setText(name);
        }
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        // tap inside the four slot rows
        if (x >= this.layout[0][0] && x <= this.layout[0][0] + this.layout[0][2] && y >= this.layout[0][1] && y <= this.layout[0][1] + 4 * this.layout[0][3] + 4) {
            final int row = (y - this.layout[0][1]) / (this.layout[0][3] + 1);
            // A tap on the already selected row acts like the left soft key; a tap on another row
            // only moves the cursor.
            if (this.selected == row) {
                GameScreen.requestLeftSoft();
                return;
            }
            // The bottom edge gives row 4, since (4 * 49 + 4) / 50 = 4 unscaled, so the bound
            // check rejects it.
            if (row < ArmyMenu.slots.length && row >= 0) {
                this.selected = row;
            }
        }
        else {
            handleFooterTap(x, y);
        }
    }
}
