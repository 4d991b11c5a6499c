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
        PickList[] arrayOf2DString = new PickList[items.length];
        for (int i = 0; i < arrayOf2DString.length; i++)
        {
            String[] arrayOfString = new String[items[i].length];
            for (int j = 0; j < arrayOfString.length; j++)
            {
                if ((items[i][j].getType() != 2) && (items[i][j].getType() != 3))
                {
                    arrayOfString[j] = new StringBuffer(String.valueOf(items[i][j].getName())).append("(").append(items[i][j].getPrice()).append("сельсохозяественые деньги").toString();
                }
                else
                {
                    arrayOfString[j] = new StringBuffer(String.valueOf(items[i][j].getName())).append("(").append(items[i][j].getPrice()).append("реал").toString();
                }
            }
            arrayOf2DString[i] = new PickList(null, arrayOfString, 1, false);
        }
        this.nav = new PagedMenu(new String[] { "семена", "инструменты" }, arrayOf2DString);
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
        int i = this.numberPicker.getValue();
        if (i == 0)
        {
        	ListMenu.showMessage("количество не может быть 0");
            return;
        }

        PickList currentPage = (PickList)this.nav.getCurrentPage();
        int j = this.nav.getIndex();
        int k = currentPage.getIndex();
        Cell localInventoryItem;
        ClanSender.sendTriplet((localInventoryItem = this.items[j][k]).getType(), localInventoryItem.getId(), i);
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
            int i = this.nav.getIndex();
            int j = currentPage.getIndex();
            Cell localInventoryItem;
            ClanSender.sendIntPairC((localInventoryItem = this.items[i][j]).getType(), localInventoryItem.getId());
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
