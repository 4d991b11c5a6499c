package unnamed;

public final class FriendsMenu extends ScreenBase
{
    private String[] friendIDs;
    private PickList friendList;

    public FriendsMenu(String[][] labelPairs)
    {
        super(2);
        String[] labels = new String[labelPairs[0].length];
        for (int i = 0; i < labelPairs[0].length; i++)
        {
            labels[i] = new StringBuffer(String.valueOf(labelPairs[0][i])).append(labelPairs[1][i]).toString();
        }

        this.friendList = new PickList("друзья", labels, 1, false);
        this.friendIDs = labelPairs[0];
    }

    public final void onStopAll()
    {
        this.friendList.onStopAll();
        drawFooter(null, "ok", "назад");
    }

    public final void onStage1()
    {
        this.friendList.onStage1();
    }

    public final void onStage2()
    {
        this.friendList.onStage2();
    }

    public final void onStage3()
    {
        this.friendList.onStage3();
    }

    public final void onStage4()
    {
        this.friendList.onStage4();
    }

    public final void onStage10()
    {	
        int index;
        if ((index = this.friendList.getIndex()) < 0) return;
        if (index >= this.friendIDs.length) return;
        ClanSender.sendNameRequest(this.friendIDs[index]);
        unlink();
    }

    public final void onStage11()
    {
        unlink();
    }

    public final void onStage9() {}

    public final void onPair(int x, int y)
    {
        this.friendList.onPair(x, y);
        ScreenBase.handleFooterTap(x,y);
    }
}
