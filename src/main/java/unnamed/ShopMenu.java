package unnamed;

import core.Sprites;

public final class ShopMenu extends ScreenBase implements Listener
{
    private PagedMenu nav;
    private Cell[][] items;
    private NumberPicker numberPicker;
    private FarmScreen world;

    public ShopMenu(int paramInt, FarmScreen world, Cell[][] items)
    {
        super(2);

        this.world = world;
        this.items = items;
        PickList[] arrayOf2DString = new PickList[items.length];
        for (int j = 0; j < arrayOf2DString.length; j++)
        {
            String[] arrayOfString = new String[items[j].length];
            for (int k = 0; k < arrayOfString.length; k++)
            {
                if (items[j][k] != null)
                {
                    if (j == 0)
                    {
                        arrayOfString[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("семенной ?").append(items[j][k].getCount()).toString();
                    }
                    else if (j == 1)
                    {
                        arrayOfString[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("фрукты ?").append(items[j][k].getCount()).toString();
                    }
                    else
                    {
                        arrayOfString[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("?").append(items[j][k].getCount()).toString();
                    }
                }
            }
            arrayOf2DString[j] = new PickList(null, arrayOfString, 1, false);
        }
        this.nav = new PagedMenu(new String[] { "семена", "фруктов", "удобрение" }, arrayOf2DString);
        this.nav.onIndexChange(paramInt);
    }

    public final void onStopAll()
    {
        this.nav.onStopAll();
        if (this.numberPicker != null) this.numberPicker.onStopAll();
        drawFooter("открыть", "выберите", "назад");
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
        int m;
        Cell localInventoryItem;
        if (this.numberPicker != null)
        {
            m = this.numberPicker.getValue();
            if (m == 0)
            {
            	ListMenu.showMessage("количество не может быть 0");
                return;
            }
            PickList localIList2 = (PickList)this.nav.getCurrentPage();
            int i2 = this.nav.getIndex();
            int i3 = localIList2.getIndex();
            ClanSender.sendIntPairD((localInventoryItem = this.items[i2][i3]).getId(), m);
            this.numberPicker = null;
            unlink();
        }
        else
        {
            PickList localIList1;
            if (this.nav.getIndex() == 0)
            {
                localIList1 = (PickList)this.nav.getCurrentPage();
                int i1 = this.nav.getIndex();
                if (((localInventoryItem = this.items[i1][localIList1.getIndex()]) != null) && (this.world.editMode))
                {
                    if (localInventoryItem.getCount() > 0)
                    {
                        this.world.plant(localInventoryItem.getId());
                        localInventoryItem.adjustCount(-1);
                        if (localInventoryItem.getCount() <= 0)
                        {
                            this.items[i1][localIList1.getIndex()] = null;
                        }
                    }
                    unlink();
                }
                return;
            }
            if (this.nav.getIndex() == 1)
            {
                ChoiceMenu.show(new String[] { "продано", "часть продаже", "назад" }, this);
                return;
            }
            if (this.nav.getIndex() == 2)
            {
                localIList1 = (PickList)this.nav.getCurrentPage();
                int k = this.nav.getIndex();
                if (((localInventoryItem = this.items[k][localIList1.getIndex()]) != null) && (this.world.editMode))
                {
                    if (localInventoryItem.getCount() > 0)
                    {
                        this.world.fertilize(localInventoryItem.getId());
                        localInventoryItem.adjustCount(-1);
                        if (localInventoryItem.getCount() <= 0)
                        {
                            this.items[k][localIList1.getIndex()] = null;
                        }
                    }
                    unlink();
                }
                return;
            }
        }
    }

    public final void onStage11()
    {
        unlink();
    }

    public final void onStage9()
    {
        int i;
        Cell localInventoryItem;
        if (this.numberPicker == null)
        {
            PickList localIList = (PickList)this.nav.getCurrentPage();
            i = this.nav.getIndex();
            if ((localInventoryItem = this.items[i][localIList.getIndex()]) != null)
            {
                ClanSender.sendIntPairC(localInventoryItem.getType(), localInventoryItem.getId());
            }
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

    public final void accept(int i)
    {
        PickList localIList2;
        Cell localInventoryItem;
        if (i == 0)
        {
            ClanSender.sendBlankD();
            this.world.clearCells();
            unlink();
            return;
        }

        if (i == 1)
        {
            localIList2 = (PickList)this.nav.getCurrentPage();
            int j = this.nav.getIndex();
            if ((localInventoryItem = this.items[j][localIList2.getIndex()]) != null)
            {
                this.numberPicker = new NumberPicker("количество для продажи", Sprites.yellowNumberImages, localInventoryItem.getCount(), 3);
            }
            else
            {
            	ListMenu.showMessage("есть не продажа элементов");
            }
        }
    }
}
