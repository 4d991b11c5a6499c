/*
 * Shows a pick list of nearby actors, read from WorldMap when the screen is built, and opens a
 * six-choice menu for the current one. accept maps choices 0-4 to the addFriend, viewPlayer,
 * inviteToGroup, requestTrade and requestFight calls, each given the actor's name.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class MainMenuScreen2 extends ScreenBase implements Listener, CommandListener {
    /**
     * The list is filled once, at construction; this class adds no actors that appear later.
     */
    private PickList peopleList = new PickList("\u043b\u044e\u0434\u0438", WorldMap.getNearbyMovers(), 1, true);

    public MainMenuScreen2() {
        super(2);
    }

    public final void onUp() {
        this.peopleList.onUp();
    }

    public final void onDown() {
        this.peopleList.onDown();
    }

    public final void onLeftSoft() {
    }

    public final void onFire() {
        if (this.peopleList.getCurrentItem() != null) {
            ChoiceMenu.show(new String[]{"\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f", "\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440",
                    "\u043f\u0440\u0438\u0433\u043b\u043e\u0441\u0438\u0442\u044c \u0432 \u0433\u0440\u0443\u043f\u043f\u0443", "\u0442\u043e\u0440\u0433", "\u0431\u043e\u0439", "\u043d\u0430\u0437\u0430\u0434"},
                    this);
        }

    }

    public final void onBack() {
        this.unlink();
    }

    public final void onTapSelected() {
        this.onFire();
    }

    public final void onDraw() {
        this.peopleList.onDraw();
        this.drawFooter(null, "ok", "\u043e\u0442\u043c\u0435\u043d\u0430");
    }

    /**
     * Each case casts the list's current item to core.ActorSprite, and onFire opens the menu only
     * when that item is non-null. Choice 5 and any other index do nothing. The trade case also
     * raises a loading screen, and the fight case closes this screen.
     */
    public final void accept(int option) {
        switch (option) {
            case 0:
                GameActions.addFriend(((core.ActorSprite) this.peopleList.getCurrentItem()).getName());
                break;
            case 1:
                Equipment.viewPlayer(((core.ActorSprite) this.peopleList.getCurrentItem()).getName());
                break;
            case 2:
                GameActions.inviteToGroup(((core.ActorSprite) this.peopleList.getCurrentItem()).getName());
                break;
            case 3:
                NetSender.requestTrade(((core.ActorSprite) this.peopleList.getCurrentItem()).getName());
                LoadingScreen.showLoading(90000L);
                break;
            case 4:
                StatSender.requestFight(((core.ActorSprite) this.peopleList.getCurrentItem()).getName());
                this.unlink();
                break;
            default:
                break;
        }

    }

    /**
     * Ignores which command fired and adds whatever TextInputScreen holds as a friend name.
     */
    public final void commandAction(Command command, Displayable displayable) {
        GameActions.addFriend(TextInputScreen.getValue());
    }

    /**
     * Unlike the other screens here, every tap goes to both the list and the footer handler.
     */
    public final void onPointer(int x, int y) {
        this.peopleList.onPointer(x, y);
        ScreenBase.handleFooterTap(x, y);
    }
}
