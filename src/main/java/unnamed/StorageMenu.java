/*
 * Lets the player move pets between their four slots and a sixteen-place storage, in one of two
 * modes chosen by the constructor. The count constructor shows an ArmyMenu copy for choosing pets
 * to store. The packet constructor shows a PickList of stored pets to take out. Whichever of army
 * and storage is non-null decides the mode, and each input handler forwards to that one. Each move
 * sends a request through NetSender and updates count locally.
 */
package unnamed;

public final class StorageMenu extends ScreenBase implements InputCallback
{
    /**
     * Read and written only through getIndex and setIndex.
     */
    private int scroll;
    private PickList storage;
    private ArmyMenu army;
    /**
     * Raises a message at 16 in store mode and at 4 in take mode. Both checks use the same
     * counter.
     */
    private int count;
    
    public StorageMenu(final int count) {
        super(2);
        this.scroll = 0;
        this.count = count;
        // ArmyMenu's label constructor works on a copy of the slot table, so taking a pet here
        // leaves the shared table alone. The null first label hides the left-soft text.
        this.army = new ArmyMenu(new String[] { null, "\u043d\u0430 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435", "\u043d\u0430\u0437\u0430\u0434" });
    }
    
    public StorageMenu(final PacketBuffer in) {
        super(2);
        this.scroll = 0;
        // The packet holds a count int and a listed byte, then per entry an index byte and a
        // UTF-16 name. The index picks the place in the 16-entry array, and places not listed stay
        // null.
        this.count = in.readInt();
        final String[] names = new String[16];
        for (byte listed = in.readByte(), j = 0; j < listed; ++j) {
            names[in.readByte()] = in.readUtf16();
        }
        this.storage = new PickList("\u0445\u0440\u0430\u043d\u0438\u043b\u0435\u0449\u0435", names, 1, true);
    }
    
    @Override
    public final void onDraw()
    {
        if (this.army != null) {
            this.army.onDraw();
            return;
        }
        this.storage.onDraw();
        drawFooter("\u0438\u043c\u044F \u0441\u043A\u043B\u0430\u0434\u0430", "\u0437\u0430\u0431\u0440\u0430\u0442\u044C", "\u043D\u0430\u0437\u0430\u0434");
    }
    
    public final int getIndex() {
        return this.scroll;
    }
    
    public final void setIndex(final int index) {
        this.scroll = index;
    }
    
    @Override
    public final void onLeft()
    {
        if (this.army != null) {
            this.army.onLeft();
            return;
        }
        this.storage.onLeft();
    }
    
    @Override
    public final void onRight()
    {
        if (this.army != null) {
            this.army.onRight();
            return;
        }
        this.storage.onRight();
    }
    
    @Override
    public final void onUp()
    {
        if (this.army != null) {
            this.army.onUp();
            return;
        }
        this.storage.onUp();
    }
    
    @Override
    public final void onDown()
    {
        if (this.army != null) {
            this.army.onDown();
            return;
        }
        this.storage.onDown();
    }
    
    @Override
    public final void onFire()
    {
        if (this.army != null) {
            // Store mode stops at 16 with a message. Otherwise an occupied selected slot is
            // cleared from the local copy, the store request is sent with its slot number, and
            // count goes up.
            if (this.count >= 16) {
                ListMenu.showMessage("\u043D\u0430 \u0445\u0440\u0430\u043D\u0435\u043D\u0438\u0435");
                return;
            }
            if (this.army.getSelected() != null) {
                NetSender.storePet(this.army.takeSelected().getSlot());
                ++this.count;
            }
        }
        else if (this.storage.getCurrentItem() != null) {
            // Take mode stops at 4 with a message. The index is read before the item is removed,
            // so the request names the entry that was taken.
            if (this.count >= 4) {
                ListMenu.showMessage("\u0441\u043A\u043B\u0430\u0434 \u043F\u043E\u043B\u043D\u044B\u0439");
                return;
            }
            final int index = this.storage.getIndex();
            this.storage.takeCurrentItem();
            ++this.count;
            NetSender.takePet(index);
        }
    }
    
    @Override
    public final void onLeftSoft()
    {
        // Renaming exists only in take mode; in store mode the left soft key does nothing.
        if (this.army == null) {
            TextInputScreen.show("\u043D\u0430\u0437\u0432\u0430\u043D\u0438\u0435 \u0441\u043A\u043B\u0430\u0434\u0430", 5, this);
        }
    }
    
    @Override
    public final void onBack()
    {
        this.unlink();
    }
    
    @Override
    public final void onTapSelected()
    {
        this.onFire();
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        // Footer keys are checked first, and the tap reaches the active list only when it missed
        // them.
        if (!handleFooterTap(x, y)) {
            if (this.army != null) {
                this.army.onPointer(x, y);
                return;
            }
            if (this.storage != null) {
                this.storage.onPointer(x, y);
            }
        }
    }
    
    /**
     * Sends whatever the input screen returns, without checking it first.
     */
    public final void onInput() {
        NetSender.setStorageName(TextInputScreen.getValue());
    }
}
