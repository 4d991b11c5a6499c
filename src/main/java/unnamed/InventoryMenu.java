/*
 * Purchase menu over two paged item lists. The first Fire opens a quantity picker, and a second
 * Fire sends a buy request for the highlighted item. While the picker is open every key and tap
 * goes to it, so page and row cannot change between choosing and buying. Back closes the picker
 * before the menu, and the left soft key requests item details.
 */
package unnamed;

import core.Sprites;

public final class InventoryMenu extends ScreenBase
{
    private PagedMenu nav;
    private Cell[][] items;
    private NumberPicker numberPicker;

    /**
     * items[page][row] must line up with the page lists built here, and every entry must be
     * non-null because getType and getName are called on each.
     */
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
                // Types 2 and 3 are labelled with one currency word, and all other types with the
                // other.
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

    public final void onDraw()
    {
        this.nav.onDraw();
        if (this.numberPicker != null) this.numberPicker.onDraw();
        drawFooter("открыть", "купить", "назад");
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
        if (this.numberPicker == null)
        {
            // The first press only opens the picker, capped at 999, and buys nothing.
            this.numberPicker = new NumberPicker("количество", Sprites.yellowNumberImages, 999, 3);
            return;
        }
        int count = this.numberPicker.getValue();
        // A zero count shows a message and keeps the picker open for another try.
        if (count == 0)
        {
        	ListMenu.showMessage("количество не может быть 0");
            return;
        }

        // Page and row index items the same way the page lists were built.
        PickList currentPage = (PickList)this.nav.getCurrentPage();
        int page = this.nav.getIndex();
        int row = currentPage.getIndex();
        Cell item = this.items[page][row];
        ClanSender.buySeeds(item.getType(), item.getId(), count);
        // The menu stays open after a purchase, so more can be bought.
        this.numberPicker = null;
    }

    public final void onBack()
    {
        if (this.numberPicker != null)
        {
            this.numberPicker = null;
            return;
        }
        unlink();
    }

    public final void onLeftSoft()
    {
        // Acts only with no picker open, since the picker owns the keys then.
        if (this.numberPicker == null)
        {
            PickList currentPage = (PickList)this.nav.getCurrentPage();
            int page = this.nav.getIndex();
            int row = currentPage.getIndex();
            Cell item = this.items[page][row];
            ClanSender.requestItemInfo(item.getType(), item.getId());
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
}
