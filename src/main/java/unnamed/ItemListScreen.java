/*
 * Shows a modal dialog with a speaker portrait and name, an optional paged message and a scrolling
 * list of rows, and turns the chosen row into a follow-up screen or a server answer. The three
 * constructors fill in the message, rows and mode from arguments, as a fixed reply for an NPC, or
 * from a packet. Each one ends in layoutItems, which sizes the panel and works out the page count.
 * Key handlers move the selection and the message page. onLeftSoft, also reached through onFire
 * and row taps, acts on the selection and then closes the dialog. onPointer hit-tests the
 * rectangles built by layoutItems and turns taps into key requests through GameScreen.
 */
package unnamed;

import core.Npc;
import core.Sprites;
import javax.microedition.lcdui.Graphics;

/**
 * Modal dialog with a portrait and name, a scrollable message and a selectable list of options.
 */
public final class ItemListScreen extends ScreenBase {

    private StyledText message;          // dialog message body
    private StyledText[] items;        // option names
    private int selected = 0;          // highlighted item row

    private int lineCount;            // total message lines
    private int linesPerPage;            // lines per visible scroll page
    private int page = 0;         // message scroll page index
    private int pageCount = 0;         // total scroll pages
    private int firstVisible = 0;      // first visible row of a scrolling item list
    private int visibleRows = 0;       // rows shown in the item list at once

    private int ownerId;               // owning NPC id
    /**
     * 0 answers an NPC, 1 answers a dialog and 3 answers a poll; any other value sends nothing.
     */
    private int mode;                  // decides what confirming a row sends
    private int action = -1;           // screen to open on confirm, -1 for none

    /**
     * Row 0 is the panel, 1 the message box, 2 and 3 the up and down arrows, 4 the first option
     * row, 5 the portrait box, 6 the name box, 7 and 8 the left and right arrows.
     */
    private int[][] layout;            // panel and hit rectangles
    private Npc owner;              // owning NPC, may be null
    /**
     * Set only by the packet constructor and only read through getCount; the other constructors
     * leave it 0.
     */
    private int count;

    public ItemListScreen(Npc owner, StyledText title, StyledText[] options) {
        super(3);
        this.owner = owner;
        this.message = title;
        // A null title or option array is replaced with an empty one, so later code can read
        // lengths without null checks.
        if (title == null) this.message = new StyledText("");
        this.items = options;
        if (options == null) this.items = new StyledText[0];
        this.layoutItems();
    }

    /**
     * A fixed reply with no rows in mode 2, so confirming only closes the dialog.
     */
    public ItemListScreen(Npc owner) {
        super(3);
        this.ownerId = owner.getId();
        this.owner = owner;
        this.mode = 2;
        this.message = new StyledText("тебе не комне, иди дальше!");
        this.items = new StyledText[0];
        this.layoutItems();
    }

    public ItemListScreen(PacketBuffer in, int mode) {
        super(3);
        this.ownerId = in.readInt();
        this.mode = mode;
        this.count = in.readByte();
        this.message = new StyledText(in.readChars());
        // The option count is a single byte, read just before the options themselves.
        this.items = new StyledText[in.readByte()];
        for (int i = 0; i < this.items.length; ++i) this.items[i] = new StyledText(16776960, in.readChars());
        // A negative value means confirming opens no screen and falls through to the mode
        // handling.
        this.action = in.readByte();
        this.layoutItems();
        // Only mode 0 dialogs are queued with LocationScreen by this constructor.
        if (mode == 0) LocationScreen.enqueueDialog(this);
    }

    public final void setOwner(Npc npc) {
        this.owner = npc;
    }

    private void layoutItems() {
        // The header takes 25 and a message box 90; rows take 23 each within a 185 limit. With a
        // message, 115 leaves 70, so 3 rows fit and the height becomes 184; with no message and 2
        // rows it is 25 + 46 = 71.
        int height = 25;
        if (this.message.getChars().length > 0) height += 90;
        if (this.items.length * 23 > 185 - height) {
            height += (this.visibleRows = (185 - height) / 23) * 23;
        } else {
            height += this.items.length * 23;
            this.visibleRows = this.items.length;
        }
        this.layout = new int[9][4];
        this.layout[0][0] = 13;
        // Centres the panel in a 220-high base area; a height of 184 gives y 18.
        this.layout[0][1] = (220 - height) / 2;
        this.layout[0][2] = 150;
        this.layout[0][3] = height;
        if (this.message.getChars().length > 0) {
            this.layout[1][0] = 3 + this.layout[0][0];
            this.layout[1][1] = 22 + this.layout[0][1];
            this.layout[1][2] = 144;
            this.layout[1][3] = 90;
        }
        this.layout[2][0] = 68;
        // The up arrow sits 13 above the panel and the down arrow 1 below its bottom edge.
        this.layout[2][1] = this.layout[0][1] - 13;
        this.layout[2][2] = 40;
        this.layout[2][3] = 12;
        this.layout[3][0] = this.layout[2][0];
        this.layout[3][1] = this.layout[0][1] + height + 1;
        this.layout[3][2] = 40;
        this.layout[3][3] = 12;
        this.layout[4][0] = this.layout[0][0] + 3;
        // Rows start one below the 90-high message box, which begins 22 below the panel top.
        if (this.message.getChars().length > 0) this.layout[4][1] = this.layout[0][1] + 91 + 22;
        else this.layout[4][1] = this.layout[0][1] + 22;
        this.layout[4][2] = this.layout[0][2] - 6;
        this.layout[4][3] = 22;
        this.layout[5][0] = this.layout[0][0] + 3;
        this.layout[5][1] = this.layout[0][1] + 3;
        this.layout[5][2] = 40;
        this.layout[5][3] = 18;
        this.layout[6][0] = this.layout[0][0] + 45;
        this.layout[6][1] = this.layout[0][1] + 3;
        this.layout[6][2] = 102;
        this.layout[6][3] = 18;
        this.layout[7][0] = this.layout[0][0] - 13;
        this.layout[7][1] = this.layout[0][1] + this.layout[0][3] / 2 - 20;
        this.layout[7][2] = 12;
        this.layout[7][3] = 40;
        this.layout[8][0] = this.layout[0][0] + this.layout[0][2] + 1;
        this.layout[8][1] = this.layout[0][1] + this.layout[0][3] / 2 - 20;
        this.layout[8][2] = 12;
        this.layout[8][3] = 40;
        // Scaling has to come before the line counts below, which use the scaled size of the
        // message box.
        ScreenBase.scaleLayout(this.layout);
        if (this.message.getChars().length > 0) {
            this.lineCount = this.message.countLines(this.layout[1][2] - 6, true);
            this.linesPerPage = (this.layout[1][3] - 6) / DrawHelper.getFontHeight();
            // Rounds up: 7 lines at 3 per page gives 2 + 1 = 3 pages. Without a message pageCount
            // stays 0.
            this.pageCount = this.lineCount / this.linesPerPage;
            if (this.lineCount % this.linesPerPage != 0) ++this.pageCount;
        }
    }

    public final int[][] getLayout() {
        return this.layout;
    }

    public final int getIndex() {
        return this.selected;
    }

    public final void setIndex(int index) {
        this.selected = index;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getOwnerId() {
        return this.ownerId;
    }

    @Override
    public final void onUp() {
        // Wraps from the first row to the last; with no rows it stays 0.
        if (--this.selected < 0) {
            this.selected = this.items.length - 1;
            if (this.selected < 0) this.selected = 0;
        }
    }

    @Override
    public final void onDown() {
        // Wraps past the last row to 0, which also holds it at 0 when there are no rows.
        if (++this.selected >= this.items.length) this.selected = 0;
    }

    @Override
    public final void onLeft() {
        --this.page;
        if (this.page < 0) {
            this.page = 0;
        }
    }

    @Override
    public final void onRight() {
        ++this.page;
        if (this.page >= this.pageCount) {
            this.page = this.pageCount - 1;
        }
    }

    @Override
    public final void onLeftSoft() {
        // A follow-up screen takes precedence over mode, so a dialog with an action sends no
        // answer.
        if (this.action >= 0) {
            switch (this.action) {
                case 0: {
                    // Cases 0 to 6 read the owner's id, so owner must be set for them; cases 7 and
                    // 8 take no id.
                    new ScenarioThree(this.owner.getId()).register();
                    break;
                }
                case 1: {
                    new StepChain(this.owner.getId()).register();
                    break;
                }
                case 2: {
                    new LevelFourScreen(this.owner.getId()).register();
                    break;
                }
                case 3: {
                    new ScenarioOne(this.owner.getId()).register();
                    break;
                }
                case 4: {
                    new LevelOneScreen(this.owner.getId()).register();
                    break;
                }
                case 5: {
                    new LevelTwoScreen(this.owner.getId()).register();
                    break;
                }
                case 6: {
                    new ScenarioFour(this.owner.getId()).register();
                    break;
                }
                case 7: {
                    new ScenarioTwo().register();
                    break;
                }
                case 8: {
                    new LevelThreeScreen().register();
                    break;
                }
            }
            if (this.owner != null) this.owner.clearDialog();
        } else if (this.mode == 3) {
            // A poll answer is sent for any row, the last one included.
            GameActions.answerPoll(this.selected);
        } else if (this.selected != this.items.length - 1) {
            // Outside polls the last row sends nothing. The other rows are sent by index, and in
            // mode 0 the owner's dialog is also cleared.
            if (this.mode == 0) {
                GameActions.answerNpc(this.owner.getId(), this.selected);
                this.owner.clearDialog();
                LoadingScreen.showLoading(90000L);
            } else if (this.mode == 1) {
                GameActions.answerDialog(this.selected);
                LoadingScreen.showLoading(90000L);
            }
        }
        // The dialog closes on every path, even when nothing was sent.
        this.unlink();
    }

    /**
     * The back key does nothing, so the dialog can only be left by confirming.
     */
    @Override
    public final void onBack() {
    }

    @Override
    public final void onFire() {
        this.onLeftSoft();
    }

    @Override
    public final void onDraw() {
        ScreenBase.drawPanel(this.layout[0][0], this.layout[0][1], this.layout[0][2], this.layout[0][3]);
        ScreenBase.drawPurplePanel(this.layout[5][0], this.layout[5][1], this.layout[5][2], this.layout[5][3]);
        ScreenBase.drawPurplePanel(this.layout[6][0], this.layout[6][1], this.layout[6][2], this.layout[6][3]);
        if (this.owner != null) {
            Sprites.drawFrame(this.owner.getVariant(), this.owner.getData(), this.layout[5][0] + this.layout[5][2] / 2, this.layout[5][1] + this.layout[5][3], 8192);
            DrawHelper.drawShadowString(this.owner.getName(), this.layout[6][0] + this.layout[6][2] / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
        } else {
            // With no owner, the player's own look and name are shown instead.
            Sprites.drawFrame(3, CharacterScreen.getPlayer().getContact().getLook(), this.layout[5][0] + this.layout[5][2] / 2, this.layout[5][1] + this.layout[5][3], 8192);
            DrawHelper.drawShadowString(CharacterScreen.getPlayer().getName(), this.layout[6][0] + this.layout[6][2] / 2, this.layout[6][1] + this.layout[6][3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0, 16777215);
        }
        if (this.message.getChars().length > 0) {
            ScreenBase.drawTealPanel(this.layout[1][0], this.layout[1][1], this.layout[1][2], this.layout[1][3]);
            // Drawing starts at the first line of the current page.
            this.message.drawWrapped(this.layout[1][0] + 3, this.layout[1][1] + 3, this.layout[1][2] - 6, this.layout[1][3] - 6, this.page * this.linesPerPage, false, false);
            // The current page, counted from 1, is drawn right-aligned and the page count
            // left-aligned, both at the bottom centre of the box.
            DrawHelper.drawNumber(this.page + 1, Sprites.smallNumberImages, this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3], Graphics.BOTTOM | Graphics.RIGHT, 14);
            DrawHelper.drawNumber(this.pageCount, Sprites.smallNumberImages, this.layout[1][0] + this.layout[1][2] / 2, this.layout[1][1] + this.layout[1][3], Graphics.BOTTOM | Graphics.LEFT);
        }
        // Keeps the selection inside the scroll window: with 3 visible rows, a window at 0 and row
        // 5 selected, firstVisible becomes 3 and rows 3 to 5 show; a selection above the window
        // pulls the window up to it.
        if (this.selected - this.firstVisible >= this.visibleRows) this.firstVisible = this.selected - this.visibleRows + 1;
        if (this.firstVisible > this.selected) this.firstVisible = this.selected;
        // Also stops at the last item when fewer items remain than visible rows.
        for (int i = 0; i < this.visibleRows && this.firstVisible + i < this.items.length; ++i) {
            if (this.firstVisible + i == this.selected) {
                // The selected row is blue while held action 9 or 10 is active, and red otherwise.
                if (ChainNode.getHeldAction() == 9 || ChainNode.getHeldAction() == 10) {
                    // Each row is spaced one unit more than its height.
                    ScreenBase.drawBluePanel(this.layout[4][0], this.layout[4][1] + i * (this.layout[4][3] + 1), this.layout[4][2], this.layout[4][3]);
                } else {
                    ScreenBase.drawRedPanel(this.layout[4][0], this.layout[4][1] + i * (this.layout[4][3] + 1), this.layout[4][2], this.layout[4][3]);
                }
            } else {
                ScreenBase.drawGoldPanel(this.layout[4][0], this.layout[4][1] + i * (this.layout[4][3] + 1), this.layout[4][2], this.layout[4][3]);
            }
            this.items[this.firstVisible + i].draw(this.layout[4][0] + this.layout[4][2] / 2, this.layout[4][1] + this.layout[4][3] / 2 + i * (this.layout[4][3] + 1), Graphics.HCENTER | Graphics.VCENTER, true);
        }
        this.drawFooter("ok", "", "");
        // Up and down arrows appear only when there is more than one row, and side arrows only
        // when there is more than one page.
        if (this.items.length > 1) {
            ScreenBase.drawDownArrow(this.layout[3][0], this.layout[3][1], this.layout[3][2], this.layout[3][3], true);
            ScreenBase.drawUpArrow(this.layout[2][0], this.layout[2][1], this.layout[2][2], this.layout[2][3], true);
        }
        if (this.pageCount > 1) {
            ScreenBase.drawLeftArrow(this.layout[7][0], this.layout[7][1], this.layout[7][2], this.layout[7][3], true);
            ScreenBase.drawRightArrow(this.layout[8][0], this.layout[8][1], this.layout[8][2], this.layout[8][3], true);
        }
    }

    public final void onPointer(int x, int y) {
        // Hit tests run in order, so where rectangles overlap the arrows win over the message box
        // and the rows.
        if (x >= this.layout[3][0] && x <= this.layout[3][0] + this.layout[3][2] && y >= this.layout[3][1] && y <= this.layout[3][1] + this.layout[3][3]) {
            GameScreen.requestDown();
        } else if (x >= this.layout[2][0] && x <= this.layout[2][0] + this.layout[2][2] && y >= this.layout[2][1] && y <= this.layout[2][1] + this.layout[2][3]) {
            GameScreen.requestUp();
        } else if (x >= this.layout[7][0] && x <= this.layout[7][0] + this.layout[7][2] && y >= this.layout[7][1] && y <= this.layout[7][1] + this.layout[7][3]) {
            GameScreen.requestLeft();
        } else if (x >= this.layout[8][0] && x <= this.layout[8][0] + this.layout[8][2] && y >= this.layout[8][1] && y <= this.layout[8][1] + this.layout[8][3]) {
            GameScreen.requestRight();
        } else if (this.message.getChars().length > 0 && x >= this.layout[1][0] && x <= this.layout[1][0] + this.layout[1][2] && y >= this.layout[1][1] && y <= this.layout[1][1] + this.layout[1][3]) {
            // A tap in the left half of the message box pages back; a tap in the right half pages
            // forward.
            if (x < this.layout[1][0] + this.layout[1][2] / 2) GameScreen.requestLeft();
            else GameScreen.requestRight();
        } else if (this.visibleRows > 0 && x >= this.layout[4][0] && x <= this.layout[4][0] + this.layout[4][2] && y >= this.layout[4][1] && y <= this.layout[4][1] + this.layout[4][3] * this.visibleRows) {
            // Uses the same height-plus-one spacing as onDraw: with a row height of 22, a tap 50
            // below the first row gives row 2.
            final int row = (y - this.layout[4][1]) / (this.layout[4][3] + 1);
            if (this.selected >= 0) {
                // first tap selects the row, a second tap on it confirms
                if (this.selected != this.firstVisible + row) this.selected = this.firstVisible + row;
                else GameScreen.requestLeftSoft();
            } else {
                GameScreen.requestDown();
            }
        } else {
            // A tap outside every rectangle goes to the footer buttons.
            ScreenBase.handleFooterTap(x, y);
        }
    }
}
