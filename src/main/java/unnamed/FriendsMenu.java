/*
 * Shows a picklist of friends; confirming asks ClanSender to open the chosen friend's farm and
 * closes the menu, while arrows and taps drive the list.
 */
package unnamed;

public final class FriendsMenu extends ScreenBase
{
    private String[] friendNames;
    private PickList friendList;

    /**
     * labelPairs[0] holds the names and labelPairs[1] a suffix for each, so the second row must be
     * at least as long as the first; each label is name followed by suffix.
     */
    public FriendsMenu(String[][] labelPairs)
    {
        super(2);
        String[] labels = new String[labelPairs[0].length];
        for (int i = 0; i < labelPairs[0].length; i++)
        {
            labels[i] = new StringBuffer(String.valueOf(labelPairs[0][i])).append(labelPairs[1][i]).toString();
        }

        this.friendList = new PickList("друзья", labels, 1, false);
        this.friendNames = labelPairs[0];
    }

    public final void onDraw()
    {
        this.friendList.onDraw();
        drawFooter(null, "ok", "назад");
    }

    public final void onUp()
    {
        this.friendList.onUp();
    }

    public final void onDown()
    {
        this.friendList.onDown();
    }

    public final void onLeft()
    {
        this.friendList.onLeft();
    }

    public final void onRight()
    {
        this.friendList.onRight();
    }

    /**
     * The selected index is checked against the names before the request, so an empty or
     * out-of-range selection does nothing.
     */
    public final void onFire()
    {	
        int index;
        if ((index = this.friendList.getIndex()) < 0) return;
        if (index >= this.friendNames.length) return;
        ClanSender.openFarm(this.friendNames[index]);
        unlink();
    }

    public final void onBack()
    {
        unlink();
    }

    /**
     * The left soft key has no action in this menu.
     */
    public final void onLeftSoft() {}

    public final void onPointer(int x, int y)
    {
        this.friendList.onPointer(x, y);
        ScreenBase.handleFooterTap(x,y);
    }
}
