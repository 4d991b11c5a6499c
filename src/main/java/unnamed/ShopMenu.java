/*
 * Menu over the player's stock in three pages: seeds, fruit and fertiliser. On the seed and
 * fertiliser pages Fire hands the item to FarmScreen to plant or fertilise, spends one unit and
 * closes. On the fruit page it opens a ChoiceMenu whose answer returns through accept, which
 * either sells everything or opens a quantity picker for a partial sale finished by the next Fire.
 * While the picker is open all keys and taps go to it, so the chosen page and row stay selected.
 */
package unnamed;

import core.Sprites;

public final class ShopMenu extends ScreenBase implements Listener
{
    private PagedMenu nav;
    private Cell[][] items;
    private NumberPicker numberPicker;
    private FarmScreen farmScreen;

    /**
     * page chooses the page shown first; null item entries leave null labels, and the handlers
     * check cells for null before use.
     */
    public ShopMenu(int page, FarmScreen farmScreen, Cell[][] items)
    {
        super(2);

        this.farmScreen = farmScreen;
        this.items = items;
        PickList[] lists = new PickList[items.length];
        for (int j = 0; j < lists.length; j++)
        {
            String[] names = new String[items[j].length];
            for (int k = 0; k < names.length; k++)
            {
                if (items[j][k] != null)
                {
                    // Page 0 and 1 labels add a seed or fruit word before the count; other pages
                    // show only '?' and the count.
                    if (j == 0)
                    {
                        names[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("семенной ?").append(items[j][k].getCount()).toString();
                    }
                    else if (j == 1)
                    {
                        names[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("фрукты ?").append(items[j][k].getCount()).toString();
                    }
                    else
                    {
                        names[k] = new StringBuffer(String.valueOf(items[j][k].getName())).append("?").append(items[j][k].getCount()).toString();
                    }
                }
            }
            lists[j] = new PickList(null, names, 1, false);
        }
        // The title order matches the page indexes tested in onFire: 0 seeds, 1 fruit, 2
        // fertiliser.
        this.nav = new PagedMenu(new String[] { "семена", "фруктов", "удобрение" }, lists);
        this.nav.setIndex(page);
    }

    public final void onDraw()
    {
        this.nav.onDraw();
        if (this.numberPicker != null) this.numberPicker.onDraw();
        drawFooter("открыть", "выберите", "назад");
    }

    public final void onUp()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onUp();
            return;
        }
        this.nav.onUp();
    }

    public final void onDown()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onDown();
            return;
        }
        this.nav.onDown();
    }

    public final void onLeft()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onLeft();
            return;
        }
        this.nav.onLeft();
    }

    public final void onRight()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onRight();
            return;
        }
        this.nav.onRight();
    }

    public final void onFire()
    {
        int count;
        Cell cell;
        if (this.numberPicker != null)
        {
            // The picker only opens from accept choice 1 on a non-null cell and locks navigation,
            // so the cell read below is the one chosen.
            count = this.numberPicker.getValue();
            if (count == 0)
            {
            	ListMenu.showMessage("количество не может быть 0");
                return;
            }
            PickList list = (PickList)this.nav.getCurrentPage();
            int page = this.nav.getIndex();
            int index = list.getIndex();
            ClanSender.sellFruit((cell = this.items[page][index]).getId(), count);
            this.numberPicker = null;
            // Unlike the inventory menu, a completed sale closes the whole menu.
            unlink();
        }
        else
        {
            PickList list;
            if (this.nav.getIndex() == 0)
            {
                list = (PickList)this.nav.getCurrentPage();
                int page = this.nav.getIndex();
                // Outside FarmScreen edit mode, or on an emptied slot, nothing happens and the
                // menu stays open.
                if (((cell = this.items[page][list.getIndex()]) != null) && (this.farmScreen.editMode))
                {
                    if (cell.getCount() > 0)
                    {
                        this.farmScreen.plant(cell.getId());
                        // One unit is spent per use, e.g. a count of 1 becomes 0 and the slot is
                        // set to null, so later presses on it do nothing.
                        cell.adjustCount(-1);
                        if (cell.getCount() <= 0)
                        {
                            this.items[page][list.getIndex()] = null;
                        }
                    }
                    // The menu closes even when the count was already zero and nothing was
                    // planted.
                    unlink();
                }
                return;
            }
            if (this.nav.getIndex() == 1)
            {
                // The answer arrives in accept: 0 sells everything, 1 starts a partial sale, and 2
                // leaves accept with nothing to do.
                ChoiceMenu.show(new String[] { "продано", "часть продаже", "назад" }, this);
                return;
            }
            if (this.nav.getIndex() == 2)
            {
                list = (PickList)this.nav.getCurrentPage();
                int page = this.nav.getIndex();
                if (((cell = this.items[page][list.getIndex()]) != null) && (this.farmScreen.editMode))
                {
                    if (cell.getCount() > 0)
                    {
                        this.farmScreen.fertilize(cell.getId());
                        cell.adjustCount(-1);
                        if (cell.getCount() <= 0)
                        {
                            this.items[page][list.getIndex()] = null;
                        }
                    }
                    unlink();
                }
                return;
            }
        }
    }

    public final void onBack()
    {
        unlink();
    }

    public final void onLeftSoft()
    {
        int page;
        Cell cell;
        if (this.numberPicker == null)
        {
            PickList list = (PickList)this.nav.getCurrentPage();
            page = this.nav.getIndex();
            // The null check matters because used-up slots are set to null.
            if ((cell = this.items[page][list.getIndex()]) != null)
            {
                ClanSender.requestItemInfo(cell.getType(), cell.getId());
            }
        }
    }

    public final void onPointer(int x, int y)
    {
        if (this.numberPicker != null)
        {
            this.numberPicker.onPointer(x, y);
            return;
        }

        this.nav.onPointer(x, y);

        handleFooterTap(x, y);
    }

    /**
     * Choice 0 sells everything and clears the FarmScreen cells before closing; choice 1 opens a
     * picker capped at the cell's count; any other choice leaves the menu unchanged.
     */
    public final void accept(int choice)
    {
        PickList list;
        Cell cell;
        if (choice == 0)
        {
            ClanSender.sellAll();
            this.farmScreen.clearCells();
            unlink();
            return;
        }

        if (choice == 1)
        {
            list = (PickList)this.nav.getCurrentPage();
            int page = this.nav.getIndex();
            if ((cell = this.items[page][list.getIndex()]) != null)
            {
                this.numberPicker = new NumberPicker("количество для продажи", Sprites.yellowNumberImages, cell.getCount(), 3);
            }
            else
            {
            	ListMenu.showMessage("есть не продажа элементов");
            }
        }
    }
}
