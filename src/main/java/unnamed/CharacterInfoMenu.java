/*
 * Opens a four-page detail view for one pet profile. The constructor builds all four pages up
 * front from the same profile and hands them to a PagedMenu. Every input event except back is
 * forwarded to that menu. Back unlinks this node, so it leaves the detail view as a whole rather
 * than a single page.
 */
package unnamed;

import core.PlayerProfile;

public final class CharacterInfoMenu extends ChainNode
{
    private PagedMenu tabs;
    
    public CharacterInfoMenu(final PlayerProfile pet) {
        super(2);
        // Pages are built once here, so the magic page gets the list returned by getMagic() at
        // construction time.
        this.tabs = new PagedMenu(new String[] { "\u0438\u043d\u0444\u043e", "\u0432\u0435\u0449\u0438", "\u0441\u0442\u0430\u0442\u044b", "\u043c\u0430\u0433\u0438\u044f" }, new ChainNode[] { new PetStatsMenu(pet.getPortrait(), pet.getStats()), new EquipmentScreen(pet.getSlot(), pet), new StatsScreen(pet), new MagicListScreen(pet.getSlot(), pet.getMagic()) });
    }
    
    @Override
    public final void onDraw()
    {
        this.tabs.onDraw();
    }
    
    @Override
    public final void onLeft()
    {
        this.tabs.onLeft();
    }
    
    @Override
    public final void onRight()
    {
        this.tabs.onRight();
    }
    
    @Override
    public final void onUp()
    {
        this.tabs.onUp();
    }
    
    @Override
    public final void onDown()
    {
        this.tabs.onDown();
    }
    
    @Override
    public final void onLeftSoft()
    {
        this.tabs.onLeftSoft();
    }
    
    @Override
    public final void onFire()
    {
        this.tabs.onFire();
    }
    
    @Override
    public final void onBack()
    {
        this.unlink();
    }
    
    @Override
    public final void onTapSelected()
    {
        this.tabs.onTapSelected();
    }
    
    @Override
    public final void onPointer(final int x, final int y)
    {
        this.tabs.onPointer(x, y);
    }
}
