/*
 * Shows a side menu of eight icon buttons that slide in from the left, with the selected button's
 * caption drawn beside it. Each entry either opens another screen at once or opens a ChoiceMenu
 * whose answer comes back through accept. Because one accept serves every submenu, the screen
 * field records which submenu was opened last and accept branches on it. Some branches open a
 * further menu and set screen again, chaining several steps. onBack does not close at once: it
 * clears sliding, and onDraw then animates the buttons out and unlinks when button 1 is hidden. As
 * an InputCallback, onInput receives the text typed for character deletion.
 */
package unnamed;

import core.Sprites;
import javax.microedition.lcdui.Graphics;

public final class MainMenu extends ScreenBase implements InputCallback, Listener {

    /**
     * Index 0..7 into labels; button row selectedIndex+1 is the highlighted one.
     */
    private int selectedIndex;
    /**
     * Which submenu accept is answering; onLeftSoft and accept set it just before opening a
     * ChoiceMenu or ListMenu with this as listener.
     */
    private int screen = 0;
    /**
     * Scales a 20-unit base by panel size over 176 wide by 220 high; a 240-wide panel gives
     * 20*240/176 = 27 after integer division.
     */
    private int itemWidth = 20 * ScreenBase.getPanelWidth() / 176;
    private int itemHeight = 20 * ScreenBase.getPanelHeight() / 220;
    /**
     * Rows of {x, y, width, height}; rows 1..8 are the drawn buttons, while row 0 starts as zeros
     * and only the slide-out code changes it, lowering its x while positive.
     */
    private int[][] buttons;
    /**
     * True while the buttons slide in; onBack clears it to start the slide-out that ends in
     * unlink.
     */
    private boolean sliding = true;
    /**
     * Units moved per drawn frame, both when sliding in and when sliding out.
     */
    private int speed = 5;

    /**
     * Captions indexed by selectedIndex; their order follows the cases in onLeftSoft and the icons
     * in Sprites.iconImages.
     */
    private String[] labels = new String[]{
        "\u0438\u043d\u0444\u043e \u0438\u0433\u0440\u043e\u043a\u0430",
        "\u0440\u044e\u043a\u0437\u0430\u043a",
        "\u043f\u0438\u0442\u043e\u043c\u0446\u0438",
        "\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f",
        "\u0433\u0440\u0443\u043f\u043f\u0430",
        "\u0437\u0430\u0434\u0430\u043d\u0438\u044f",
        "\u0440\u0435\u0430\u043b",
        "\u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"
    };

    public MainMenu() {
        super(3);
        // Centres eight rows vertically: a 220-high panel with itemHeight 20 gives top =
        // (220-160)/2 = 30.
        int top = (ScreenBase.getPanelHeight() - this.itemHeight * 8) / 2;
        // Buttons start off-screen to the left, staggered so they slide in as an arc
        this.buttons = new int[][]{
            new int[4],
            {- this.itemWidth / 4 * 3 - this.itemWidth, top, this.itemWidth, this.itemHeight},
            {- this.itemWidth / 2 - this.itemWidth, top + this.itemHeight, this.itemWidth, this.itemHeight},
            {- this.itemWidth / 4 - this.itemWidth, top + this.itemHeight * 2, this.itemWidth, this.itemHeight},
            {- this.itemWidth, top + this.itemHeight * 3, this.itemWidth, this.itemHeight},
            {- this.itemWidth, top + this.itemHeight * 4, this.itemWidth, this.itemHeight},
            {- this.itemWidth / 4 - this.itemWidth, top + this.itemHeight * 5, this.itemWidth, this.itemHeight},
            {- this.itemWidth / 2 - this.itemWidth, top + this.itemHeight * 6, this.itemWidth, this.itemHeight},
            {- this.itemWidth / 4 * 3 - this.itemWidth, top + this.itemHeight * 7, this.itemWidth, this.itemHeight}
        };
    }

    /**
     * Returns the array itself, so a caller's changes move the drawn buttons.
     */
    public final int[][] getButtons() {
        return this.buttons;
    }

    public final void setIndex(int index) {
        this.selectedIndex = index;
    }

    public final int getIndex() {
        return this.selectedIndex;
    }

    public final void onDraw() {
        // Row i shows entry i-1; only the selected one gets the second colour pair and its caption
        // right of the box, vertically centred.
        for (int i = 1; i < this.buttons.length; ++i) {
            if (i - 1 == this.selectedIndex) {
                ScreenBase.drawLabelBox(this.buttons[i][0], this.buttons[i][1], this.buttons[i][2], this.buttons[i][3], 16750848, 16763904, 0);
                DrawHelper.drawImage(Sprites.iconImages[i - 1], this.buttons[i][0] + this.itemWidth / 2, this.buttons[i][1] + this.itemHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                DrawHelper.drawOutlineString(this.labels[this.selectedIndex], this.buttons[i][0] + this.buttons[i][2] + 2, this.buttons[i][1] + this.buttons[i][3] / 2, 5, 16777215, 0);
                continue;
            }
            ScreenBase.drawLabelBox(this.buttons[i][0], this.buttons[i][1], this.buttons[i][2], this.buttons[i][3], 6723942, 6736947, 0);
            DrawHelper.drawImage(Sprites.iconImages[i - 1], this.buttons[i][0] + this.itemWidth / 2, this.buttons[i][1] + this.itemHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Each button moves right by speed and is clamped at x = 0; at speed 5 a button starting
        // at -35 arrives after 7 frames and one at -20 after 4.
        if (this.sliding) {
            // Slide every button in until it reaches the left edge
            for (int i = 1; i < this.buttons.length; ++i) {
                if (this.buttons[i][0] >= 0) continue;
                this.buttons[i][0] = this.buttons[i][0] + this.speed;
                if (this.buttons[i][0] <= 0) continue;
                this.buttons[i][0] = 0;
            }
        } else {
            // Slide out from the middle pair towards the outer pairs, then close
            if (this.buttons[4][0] > - this.itemWidth) {
                this.buttons[4][0] = this.buttons[4][0] - this.speed;
                this.buttons[5][0] = this.buttons[5][0] - this.speed;
            }
            if (this.buttons[4][0] <= - this.itemWidth / 2 && this.buttons[3][0] > - this.itemWidth) {
                this.buttons[3][0] = this.buttons[3][0] - this.speed;
                this.buttons[6][0] = this.buttons[6][0] - this.speed;
            }
            if (this.buttons[3][0] <= - this.itemWidth / 2 && this.buttons[2][0] > - this.itemWidth) {
                this.buttons[2][0] = this.buttons[2][0] - this.speed;
                this.buttons[7][0] = this.buttons[7][0] - this.speed;
            }
            if (this.buttons[2][0] <= - this.itemWidth / 2 && this.buttons[1][0] > - this.itemWidth) {
                this.buttons[1][0] = this.buttons[1][0] - this.speed;
                this.buttons[8][0] = this.buttons[8][0] - this.speed;
            }
            if (this.buttons[0][0] > 0) {
                this.buttons[0][0] = this.buttons[0][0] - this.speed;
                if (this.buttons[0][0] < 0) {
                    this.buttons[0][0] = 0;
                }
            }
            // Button 1 is in the last pair to move, so its reaching -itemWidth marks the end of
            // the cascade and the menu removes itself.
            if (this.buttons[1][0] <= - this.itemWidth) {
                this.unlink();
            }
        }
        // The left soft key is captioned with the selected entry.
        this.drawFooter(this.labels[this.selectedIndex], null, "\u043d\u0430\u0437\u0430\u0434");
    }

    /**
     * Wraps from the first entry to the last.
     */
    public final void onUp() {
        this.selectedIndex--;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 7;
        }
    }

    /**
     * Wraps from the last entry back to the first.
     */
    public final void onDown() {
        if (this.selectedIndex < 7) {
            ++this.selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
    }

    /**
     * Entries 1, 4 and 5 open their screens directly; the others first set screen so accept knows
     * which submenu answered, and pass this as the listener. The menu unlinks itself in every
     * case.
     */
    public final void onLeftSoft() {
        switch (this.selectedIndex) {
            case 0: {
                this.screen = 9;
                ChoiceMenu.show(new String[]{"\u0438\u043d\u0444\u043e \u0438\u0433\u0440\u043e\u043a\u0430", "\u043e\u0433\u043e\u0440\u043e\u0434", "\u043d\u0430\u0437\u0430\u0434"}, this);
                break;
            }
            case 1: {
                ShopScreen.openBrowse();
                break;
            }
            case 2: {
                this.screen = 0;
                ChoiceMenu.show(new String[]{"\u043f\u0438\u0442\u043e\u043c\u0446\u0438", "\u0442\u0440\u0430\u043d\u0441\u043f\u043e\u0440\u0442", "\u043d\u0430\u0437\u0430\u0434"}, this);
                break;
            }
            case 3: {
                this.screen = 1;
                ChoiceMenu.show(new String[]{"\u0434\u0440\u0443\u0437\u044c\u044f", "\u043c\u0438\u0440", "\u0440\u044f\u0434\u043e\u043c \u0447\u0430\u0442", "\u043a\u043b\u0430\u043d", "\u0433\u0440\u0443\u043f\u043f\u0430", "GM", "\u043a\u0438\u0442\u0430\u0438\u0441\u043a\u0438\u0438 \u0444\u043e\u0440\u0443\u043c", "\u043d\u0430\u0437\u0430\u0434"}, this);
                break;
            }
            case 4: {
                GroupMenu.openGroupMenu();
                break;
            }
            case 5: {
                QuestMenu.open();
                break;
            }
            case 6: {
                this.screen = 3;
                ChoiceMenu.show(new String[]{"\u0441\u043e\u0437\u0434\u0430\u0442\u044c \u043c\u0430\u0433\u0430\u0437\u0438\u043d", "\u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f\u0445 \u0437\u0430\u0440\u044f\u0434\u0430", "\u0440\u0435\u0430\u043b", "\u0441\u043b\u0438\u0442\u043e\u043a \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d", "\u0441\u043b\u0438\u0442\u043e\u043a \u0440\u0430\u0437\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u0442\u044c", "\u043d\u0430\u0437\u0430\u0434"}, this);
                break;
            }
            case 7: {
                this.screen = 4;
                ChoiceMenu.show(new String[]{"\u0432\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u043a \u0438\u0433\u0440\u0435", "\u043d\u0430\u0441\u0442\u0440\u043e\u0438\u043a\u0438 \u0438\u0433\u0440\u044b", "\u0430\u0432\u0442\u043e\u0443\u0434\u0430\u0440", "\u0434\u043e\u043b\u0433\u0438\u0439 \u0430\u0432\u0442\u043e\u0431\u043e\u0439", "\u0432\u044b\u0445\u043e\u0434 \u0438\u0437 \u0438\u0433\u0440\u044b", "\u043d\u0430\u0436\u043c\u0438 \u0435\u0441\u043b\u0438 \u0437\u0430\u0441\u0442\u0440\u044f\u043b", "\u0441\u0431\u0440\u043e\u0441", "\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436", "\u043d\u0430\u0437\u0430\u0434"}, this);
                break;
            }
        }
        this.unlink();
    }

    public final void onFire() {
        this.onLeftSoft();
    }

    /**
     * Does not close at once: onDraw animates the slide-out and unlinks when it ends.
     */
    public final void onBack() {
        this.sliding = false;
    }

    /**
     * Tapping the selected entry confirms it like the fire key.
     */
    public final void onTapSelected() {
        this.onLeftSoft();
    }

    // Handles the choice made in the submenu opened for the current screen
    public final void accept(int choice) {
        if (this.screen == 0) {
            // Choices past the handled ones, such as the final back entry, fall through and do
            // nothing.
            if (choice == 0) {
                new ArmyMenu().register();
                return;
            }
            if (choice == 1) {
                new SlotListScreen().register();
                return;
            }
        } else if (this.screen == 1) {
            // Chat choices 0..5 map to categories 0, 2, 3, 4, 5 and 6, skipping 1; for example
            // choice 1 shows category 2.
            if (choice < 6) {
                if (choice == 0) {
                    ChatCategoryMenu.showCategory(0);
                    return;
                }
                if (choice == 1) {
                    ChatCategoryMenu.showCategory(2);
                    return;
                }
                if (choice == 2) {
                    ChatCategoryMenu.showCategory(3);
                    return;
                }
                if (choice == 3) {
                    ChatCategoryMenu.showCategory(4);
                    return;
                }
                if (choice == 4) {
                    ChatCategoryMenu.showCategory(5);
                    return;
                }
                if (choice == 5) {
                    ChatCategoryMenu.showCategory(6);
                    return;
                }
            } else if (choice == 6) {
                // Choice 6 opens a forum page through GameScreen.openUrl, with the address picked
                // by the string comparisons below.
                if ("self".equals("9u")) {
                    GameScreen.openUrl("http://9Game.CN/Url.Aspx?Id=205");
                    return;
                }
                if (!"self".equals("dcn") && !"self".equals("self") && !"self".equals("feeliu")) {
                    GameScreen.openUrl("http://3g.d.cn/bbs/wml/fcs.jw?act=listall&forumId=6694");
                    return;
                }
                GameScreen.openUrl("http://3g.d.cn/bbs/wml/fcs.jw?act=listall&forumId=6694");
                return;
            }
        } else if (this.screen == 2) {
            // No choice in this branch leads to any action.
            if (choice != 0 && choice != 1 && choice != 2 && choice != 3) {
                return;
            }
        } else if (this.screen == 3) {
            if (choice == 0) {
                // The typed shop name goes to NameInputCallback, not to this menu.
                TextInputScreen.show("\u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0430", 8, new NameInputCallback(this));
                return;
            }
            if (choice == 1) {
                if ("self".equals("feeliu")) {
                    ListMenu.showMessage("\u043e\u0448\u0438\u0431\u043a\u0430");
                    return;
                }
                // Sets screen to 5 before opening the next ChoiceMenu, so its answer reaches the
                // top-up branch below.
                this.screen = 5;
                ChoiceMenu.show(new String[]{"\u043a\u0430\u0440\u0442\u0430 \u043f\u043e\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f", "\u043a\u0430\u0440\u0442\u0430 \u043f\u043e\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f Ucom", "\u043e\u0448\u0438\u0431\u043a\u0430", "\u043f\u043e\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u043f\u0438\u0441\u044c", "\u043d\u0430\u0437\u0430\u0434"}, this);
                return;
            }
            if (choice == 2) {
                // Choices 2 to 4 each send one NetSender request and then show LoadingScreen with
                // 90000L.
                NetSender.openMall(-1);
                LoadingScreen.showLoading(90000L);
                return;
            }
            if (choice == 3) {
                NetSender.lockIngots();
                LoadingScreen.showLoading(90000L);
                return;
            }
            if (choice == 4) {
                NetSender.unlockIngots();
                LoadingScreen.showLoading(90000L);
                return;
            }
        } else if (this.screen == 4) {
            // Choice 0 and the final back entry do nothing beyond the menu having already closed.
            if (choice != 0) {
                if (choice == 1) {
                    GameScreen.registerPage(new SettingsScreen());
                    return;
                }
                if (choice == 2) {
                    // Choices 2 and 3 both start BattleMenu, with argument 0 or 1.
                    BattleMenu.start(0);
                    return;
                }
                if (choice == 3) {
                    BattleMenu.start(1);
                    return;
                }
                if (choice == 4) {
                    NetCommands.sendExit();
                    return;
                }
                if (choice == 5) {
                    NetCommands.sendStuck();
                    return;
                }
                if (choice == 6) {
                    NetSender.requestReset();
                    return;
                }
                if (choice == 7) {
                    // The typed text comes back to onInput, because this menu is passed as the
                    // callback.
                    TextInputScreen.show("\u0432\u0432\u0435\u0434\u0438\u0442\u0435 delete \u0447\u0442\u043e\u0431 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u0435\u0440\u0441\u043e\u043d\u0430\u0436", 16, this);
                    return;
                }
            }
        } else if (this.screen == 5) {
            if (choice == 0) {
                this.screen = 6;
                // Choices 0 to 2 open amount lists in ListMenu, which calls accept with the
                // confirmed index; screen becomes 6, 7 or 8 so the matching amount branch answers.
                ListMenu.openWithStrings("\u043e\u0448\u0438\u0431\u043a\u0430", new String[]{"10\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "20\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "30\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "50\u0437\u043b\u0435\u043c\u0435\u043d\u0442", "100\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "\u043d\u0430\u0437\u0430\u0434"}, this);
                return;
            }
            if (choice == 1) {
                this.screen = 7;
                ListMenu.openWithStrings("\u043e\u0448\u0438\u0431\u043a\u0430", new String[]{"20\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "30\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "50\u0437\u043b\u0435\u043c\u0435\u043d\u0442", "100\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "\u043d\u0430\u0437\u0430\u0434"}, this);
                return;
            }
            if (choice == 2) {
                this.screen = 8;
                ListMenu.openWithStrings("\u043e\u0448\u0438\u0431\u043a\u0430", new String[]{"20\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "30\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "50\u0437\u043b\u0435\u043c\u0435\u043d\u0442", "100\u044d\u043b\u0435\u043c\u0435\u043d\u0442", "\u043d\u0430\u0437\u0430\u0434"}, this);
                return;
            }
            if (choice == 3) {
                NetSender.requestTopUpRecord();
                return;
            }
        } else if (this.screen == 6) {
            int amount = 0;
            // Indices 0..4 map to 10, 20, 30, 50 and 100 in list order; any other index leaves
            // amount at 0.
            if (choice == 0) amount = 10; else if (choice == 1) amount = 20; else if (choice == 2) amount = 30; else if (choice == 3) amount = 50; else if (choice == 4) amount = 100;
            {
                // The first argument is 1, 2 or 3 according to which amount list answered.
                CardPaymentScreen.show(1, "\u043a\u0430\u0440\u0442\u0430 \u043f\u043e\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f", amount);
                return;
            }
        } else if (this.screen == 7) {
            int amount = 0;
            // These lists start at 20, so index 0 maps to 20 and index 3 to 100.
            if (choice == 0) amount = 20; else if (choice == 1) amount = 30; else if (choice == 2) amount = 50; else if (choice == 3) amount = 100;
            {
                CardPaymentScreen.show(2, "\u043a\u0430\u0440\u0442\u0430 \u043f\u043e\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f Ucom", amount);
                return;
            }
        } else if (this.screen == 8) {
            int amount = 0;
            if (choice == 0) amount = 20; else if (choice == 1) amount = 30; else if (choice == 2) amount = 50; else if (choice == 3) amount = 100;
            {
                CardPaymentScreen.show(3, "\u043e\u0448\u0438\u0431\u043a\u0430", amount);
                return;
            }
        } else if (this.screen == 9) {
            if (choice == 0) {
                // Choice 0 opens the character screen; choice 1 opens the farm named after the
                // current player.
                CharacterScreen.main();
                return;
            }
            if (choice == 1) {
                ClanSender.openFarm(CharacterScreen.getPlayer().getName());
            }
        }
    }

    public final void onPointer(int x, int y) {
        for (int i = 1; i < this.buttons.length; ++i) {
            // Hit boxes include their edges, and row i stands for entry i-1; the confirming tap
            // goes through requestLeftSoft to onLeftSoft.
            if (x < this.buttons[i][0] || x > this.buttons[i][0] + this.buttons[i][2] || y < this.buttons[i][1] || y > this.buttons[i][1] + this.buttons[i][3]) continue;
            // First tap selects, a second tap on the selected button confirms
            if (this.selectedIndex != i - 1) {
                this.selectedIndex = i - 1;
                return;
            }
            GameScreen.requestLeftSoft();
            return;
        }
        // A tap on neither a button nor a footer key requests back, which starts the slide-out.
        if (!ScreenBase.handleFooterTap(x, y)) {
            GameScreen.requestBack();
        }
    }

    public final void onInput() {
        // Only the exact lowercase text delete sends the deletion; anything else shows a ListMenu
        // message box instead.
        if (TextInputScreen.getValue().equals("delete")) {
            NetCommands.sendDeleteCharacter();
            return;
        }
        ListMenu.showMessage("\u043e\u0448\u0438\u0431\u043a\u0438 \u043f\u0440\u0438 \u0432\u0432\u043e\u0434\u0435 \u0434\u0430\u043d\u043d\u044b\u0445");
    }
}
