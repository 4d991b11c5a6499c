package unnamed;

import core.PlayerProfile;

public final class CharacterInfoMenu extends ChainNode
{
    private PagedMenu tabs;
    
    public CharacterInfoMenu(final PlayerProfile pet) {
        super(2);
        this.tabs = new PagedMenu(new String[] { "\u0438\u043d\u0444\u043e", "\u0432\u0435\u0449\u0438", "\u0441\u0442\u0430\u0442\u044b", "\u043c\u0430\u0433\u0438\u044f" }, new ChainNode[] { new PetStatsMenu(pet.getPortrait(), pet.getStats()), new EquipmentScreen(pet.getSlot(), pet), new StatsScreen(pet), new MagicListScreen(pet.getSlot(), pet.getMagic()) });
    }
    
    @Override
    public final void onStopAll()
    {
        this.tabs.onStopAll();
    }
    
    @Override
    public final void onStage3()
    {
        this.tabs.onStage3();
    }
    
    @Override
    public final void onStage4()
    {
        this.tabs.onStage4();
    }
    
    @Override
    public final void onStage1()
    {
        this.tabs.onStage1();
    }
    
    @Override
    public final void onStage2()
    {
        this.tabs.onStage2();
    }
    
    @Override
    public final void onStage9()
    {
        this.tabs.onStage9();
    }
    
    @Override
    public final void onStage10()
    {
        this.tabs.onStage10();
    }
    
    @Override
    public final void onStage11()
    {
        this.unlink();
    }
    
    @Override
    public final void onStage24()
    {
        this.tabs.onStage24();
    }
    
    @Override
    public final void onPair(final int x, final int y)
    {
        this.tabs.onPair(x, y);
    }
}
