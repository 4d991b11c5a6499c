package unnamed;

import core.Sprites;

public final class InventoryMenu extends ScreenBase
{
    private PagedMenu nav;
    private Cell[][] items;
    private NumberPicker numberPicker;

    public InventoryMenu(Cell[][] items)
    {
        super(2);
        this.items = items;
        PickList[] pages = new PickList[items.length];
        for (int i = 0; i < pages.length; i++)
        {
            String[] labels = new String[items[i].length];
            for (int j = 0; j < labels.length; j++)
            {
                if ((items[i][j].getType() != 2) && (items[i][j].getType() != 3))
                {
                    labels[j] = new StringBuffer(String.valueOf(items[i][j].getName())).append("(").append(items[i][j].getPrice()).append("сельсохозяественые деньги").toString();
                }
                else
                {
                    labels[j] = new StringBuffer(String.valueOf(items[i][j].getName())).append("(").append(items[i][j].getPrice()).append("реал").toString();
                }
            }
            pages[i] = new PickList(null, labels, 1, false);
        }
        this.nav = new PagedMenu(new String[] { "семена", "инструменты" }, pages);
    }

    public final void onStopAll()
    {
        this.nav.onStopAll();
        if (this.numberPicker != null) this.numberPicker.onStopAll();
        drawFooter("открыть", "купить", "назад");
    }

    public final void onStage1()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onStage1();
            return;
        }
        this.nav.onStage1();
    }

    public final void onStage2()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onStage2();
            return;
        }
        this.nav.onStage2();
    }

    public final void onStage3()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onStage3();
            return;
        }
        this.nav.onStage3();
    }

    public final void onStage4()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onStage4();
            return;
        }
        this.nav.onStage4();
    }

    public final void onStage10()
    {
        if (this.numberPicker == null)
        {
            this.numberPicker = new NumberPicker("количество", Sprites.yellowNumberImages, 999, 3);
            return;
        }
        int count = this.numberPicker.getValue();
        if (count == 0)
        {
        	ListMenu.showMessage("количество не может быть 0");
            return;
        }

        PickList currentPage = (PickList)this.nav.getCurrentPage();
        int page = this.nav.getIndex();
        int row = currentPage.getIndex();
        Cell item = this.items[page][row];
        ClanSender.sendTriplet(item.getType(), item.getId(), count);
        this.numberPicker = null;
    }

    public final void onStage11()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker = null;
            return;
        }
        unlink();
    }

    public final void onStage9()
    {
        if (this.numberPicker == null)
        {
            PickList currentPage = (PickList)this.nav.getCurrentPage();
            int page = this.nav.getIndex();
            int row = currentPage.getIndex();
            Cell item = this.items[page][row];
            ClanSender.sendIntPairC(item.getType(), item.getId());
        }
    }

    public final void onPair(int x, int y)
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onPair(x, y);
            return;
        }

        this.nav.onPair(x, y);

        handleFooterTap(x, y);
    }
}
