/*
 * Shows one of three server-sent lists, picked by mode, and turns key presses on it into clan
 * requests through GameActions. The constructor decodes the packet for that mode into a PickList.
 * Mode 0 lists clan names that can be joined or opened. Mode 1 lists members, and its fire key
 * opens a two-step ChoiceMenu answered through accept. Mode 2 lists entrants that can be accepted.
 * The step field records which ChoiceMenu accept is answering.
 */
package unnamed;

import core.Buddy;

public final class ClanScreen extends ScreenBase implements Listener {
    private PickList list;
    private Buddy[] entrants;
    private Buddy[] members;
    private String[] clanNames;
    /**
     * Which ChoiceMenu accept is answering: 0 for the action menu shown by onFire, 1 for the role
     * menu shown from accept.
     */
    private int step;
    private int mode;

    public ClanScreen(int mode, PacketBuffer in) {
        super(2);
        this.step = 0;
        this.mode = mode;
        if (mode == 0) {
            // Each mode reads an int count and then that many entries. Mode 1 entries are a UTF-16
            // name plus two bytes, and mode 2 entries are decoded by Buddy itself.
            int n = in.readInt();
            clanNames = new String[n];
            for (int i = 0; i < n; i++) {
                clanNames[i] = in.readUtf16();
            }
            list = new PickList("список кланов", clanNames, 1, true);
        } else if (mode == 1) {
            int n = in.readInt();
            members = new Buddy[n];
            for (int i = 0; i < n; i++) {
                String name = in.readUtf16();
                byte level = in.readByte();
                byte face = in.readByte();
                members[i] = new Buddy(name, level, face);
            }
            list = new PickList("члены клана", members, 1, true);
        } else if (mode == 2) {
            int n = in.readInt();
            entrants = new Buddy[n];
            for (int i = 0; i < n; i++) {
                entrants[i] = new Buddy(in);
            }
            list = new PickList("вступление в клан", entrants, 1, true);
        }
    }

    public void onDraw() {
        list.onDraw();
        if (mode == 0) {
            drawFooter("открыть", "вступление в клан", "назад");
        } else if (mode == 1) {
            drawFooter(null, "выбор", "назад");
        } else if (mode == 2) {
            drawFooter("выйти", "получить", "назад");
        }
    }

    public void onLeft() {
    }

    public void onRight() {
    }

    public void onUp() {
        list.onUp();
    }

    public void onDown() {
        list.onDown();
    }

    public void onFire() {
        // An empty list has no current item, so no request is sent.
        if (list.getCurrentItem() == null) {
            return;
        }
        if (mode == 0) {
            LoadingScreen.showLoading(90000L);
            GameActions.joinClan(clanNames[list.getIndex()]);
        } else if (mode == 1) {
            ChoiceMenu.show(new String[]{ "дать должность", "выгнать", "назад" }, this);
            // Reset on every fire so accept treats the next choice as coming from the action menu,
            // even after an earlier role change left step at 1.
            step = 0;
        } else if (mode == 2) {
            LoadingScreen.showLoading(90000L);
            GameActions.acceptMember(entrants[list.getIndex()].name);
            // The accepted entrant is removed from the visible list right away.
            list.takeCurrentItem();
        }
    }

    public void onLeftSoft() {
        if (mode == 2) {
            GameActions.leaveClan();
            unlink();
        } else if (mode == 0 && list.getCurrentItem() != null) {
            LoadingScreen.showLoading(90000L);
            GameActions.openClan(clanNames[list.getIndex()]);
        }
    }

    public void onBack() {
        unlink();
    }

    public void onTapSelected() {
    }

    /**
     * Choice 2 of the action menu (back) matches no branch and does nothing. In step 1 the choice
     * index 0 to 3 is sent as the role, so picking the second entry sends 1.
     */
    public void accept(int choice) {
        if (step == 0) {
            if (choice == 0) {
                ChoiceMenu.show(new String[]{
                        "без должности",
                        "руководитель",
                        "зам. глава",
                        "хозяин"
                }, this);
                step = 1;
            } else if (choice == 1) {
                GameActions.dismissMember(members[list.getIndex()].name);
                list.takeCurrentItem();
            }
        } else if (step == 1) {
            GameActions.setRole(members[list.getIndex()].name, choice);
        }
    }

    public void onPointer(int x, int y) {
        // The list sees the tap before the footer does.
        list.onPointer(x, y);
        ScreenBase.handleFooterTap(x, y);
    }
}
