package unnamed;

public final class StorageMenu extends ScreenBase implements InputCallback
{
    private int scroll;
    private PickList storage;
    private ArmyMenu army;
    private int count;
    
    public StorageMenu(final int count) {
        super(2);
        this.scroll = 0;
        this.count = count;
        this.army = new ArmyMenu(new String[] { null, "\u043d\u0430 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435", "\u043d\u0430\u0437\u0430\u0434" });
    }
    
    public StorageMenu(final PacketBuffer in) {
        super(2);
        this.scroll = 0;
        this.count = in.readInt();
        final String[] names = new String[16];
        for (byte listed = in.readByte(), j = 0; j < listed; ++j) {
            names[in.readByte()] = in.readUtf16();
        }
        this.storage = new PickList("\u0445\u0440\u0430\u043d\u0438\u043b\u0435\u0449\u0435", names, 1, true);
    }
    
    @Override
    public final void onStopAll()
    {
        if (this.army != null) {
            this.army.onStopAll();
            return;
        }
        this.storage.onStopAll();
        drawFooter("\u0438\u043c\u044F \u0441\u043A\u043B\u0430\u0434\u0430", "\u0437\u0430\u0431\u0440\u0430\u0442\u044C", "\u043D\u0430\u0437\u0430\u0434");
    }
    
    public final int getIndex() {
        return this.scroll;
    }
    
    public final void onIndexChange(final int index) {
        this.scroll = index;
    }
    
    @Override
    public final void onStage3()
    {
        if (this.army != null) {
            this.army.onStage3();
            return;
        }
        this.storage.onStage3();
    }
    
    @Override
    public final void onStage4()
    {
        if (this.army != null) {
            this.army.onStage4();
            return;
        }
        this.storage.onStage4();
    }
    
    @Override
    public final void onStage1()
    {
        if (this.army != null) {
            this.army.onStage1();
            return;
        }
        this.storage.onStage1();
    }
    
    @Override
    public final void onStage2()
    {
        if (this.army != null) {
            this.army.onStage2();
            return;
        }
        this.storage.onStage2();
    }
    
    @Override
    public final void onStage10()
    {
        if (this.army != null) {
            if (this.count >= 16) {
                ListMenu.showMessage("\u043D\u0430 \u0445\u0440\u0430\u043D\u0435\u043D\u0438\u0435");
                return;
            }
            if (this.army.getSelected() != null) {
                NetSender.sendCount(this.army.takeSelected().getSlot());
                ++this.count;
            }
        }
        else if (this.storage.getCurrentItem() != null) {
            if (this.count >= 4) {
                ListMenu.showMessage("\u0441\u043A\u043B\u0430\u0434 \u043F\u043E\u043B\u043D\u044B\u0439");
                return;
            }
            final int index = this.storage.getIndex();
            this.storage.takeCurrentItem();
            ++this.count;
            NetSender.sendLevel(index);
        }
    }
    
    @Override
    public final void onStage9()
    {
        if (this.army == null) {
            TextInputScreen.show("\u043D\u0430\u0437\u0432\u0430\u043D\u0438\u0435 \u0441\u043A\u043B\u0430\u0434\u0430", 5, this);
        }
    }
    
    @Override
    public final void onStage11()
    {
        this.unlink();
    }
    
    @Override
    public final void onStage24()
    {
        this.onStage10();
    }
    
    @Override
    public final void onPair(final int x, final int y)
    {
        if (!handleFooterTap(x, y)) {
            if (this.army != null) {
                this.army.onPair(x, y);
                return;
            }
            if (this.storage != null) {
                this.storage.onPair(x, y);
            }
        }
    }
    
    public final void onInput() {
        NetSender.sendLabel(TextInputScreen.getValue());
    }
}
