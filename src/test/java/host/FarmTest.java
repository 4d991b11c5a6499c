package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 20: the farm (game menu > player info > farm), against the stand-in, whose carrots ripen in 8 s here. */
public class FarmTest extends GameTest {
    /** In place of GameTest.startServer (JUnit runs only this one of the two): the stand-in with carrots ripe in 8 s. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The property is set only while the base start runs. The finally clears it even if
        // startup fails, so later classes in the same JVM run without it.
        System.setProperty("stub.farmGrowMs", "8000");
        try {
            GameTest.startServer();
        } finally {
            System.clearProperty("stub.farmGrowMs");
        }
    }

    /** Quick start, a new character, into the world, then game menu > player info > farm. */
    private Object openFarm(String name) throws Exception {
        enterWorld(name);
        return reopenFarm();
    }

    /** Game menu > player info > farm. */
    private Object reopenFarm() {
        gameMenu(0, 1);
        // The screen name alone is not enough. ownFarm must also be set before the farm is
        // returned.
        game.waitFor("the farm", () -> "FarmScreen".equals(game.screen()) && game.get(game.page(2), "ownFarm") != null);
        return game.page(2);
    }

    /** Moves the farm cursor (menu buttons 0-7, or beds 0-15 in the field) with the arrow keys. */
    private void cursorTo(Object farm, int target) {
        // Positions form a grid 4 wide: rows are fixed first, then columns. Going from 1 to 6 is
        // one DOWN (to 5) and one RIGHT. After 12 presses the loop stops and the assert fails.
        for (int i = 0; i < 12 && (Integer) game.get(farm, "cursor") != target; i++) {
            int at = (Integer) game.get(farm, "cursor");
            game.key(at / 4 < target / 4 ? GameHost.DOWN : at / 4 > target / 4 ? GameHost.UP
                    : at % 4 < target % 4 ? GameHost.RIGHT : GameHost.LEFT);
        }
        assertEquals(target, game.get(farm, "cursor"));
    }

    /** Seed shop (button 5): n of the entry at this index of the seeds page; the answer; the shop closed. */
    private void buy(Object farm, int index, int hundreds, int ones, String answer) {
        cursorTo(farm, 5);
        game.key(GameHost.FIRE);
        game.waitFor("the seed shop", () -> "InventoryMenu".equals(game.screen()));
        keys(GameHost.DOWN, index);
        game.key(GameHost.FIRE);
        // Two LEFT presses reach the hundreds digit and two RIGHT presses return to the ones.
        // hundreds 1 with ones 0 asks for 100, as the refusal for Морковь x100 shows.
        if (hundreds > 0) {
            game.key(GameHost.LEFT);
            game.key(GameHost.LEFT);
            keys(GameHost.DOWN, hundreds);
            game.key(GameHost.RIGHT);
            game.key(GameHost.RIGHT);
        }
        keys(GameHost.DOWN, ones);
        game.key(GameHost.FIRE);
        game.closeMessage(answer);
        game.key(GameHost.RIGHT_SOFT);
        game.waitFor("the farm", () -> "FarmScreen".equals(game.screen()));
    }

    /** Field (button 0), the bed, fire: the bed's menu; picks the entry. */
    private void bedMenu(Object farm, int bed, int entry) {
        // FIRE on button 0 is pressed only outside edit mode. Once in the field, the cursor counts
        // beds.
        if (!(Boolean) game.get(farm, "editMode")) {
            cursorTo(farm, 0);
            game.key(GameHost.FIRE);
        }
        cursorTo(farm, bed);
        game.key(GameHost.FIRE);
        game.waitFor("the bed menu", () -> "ChoiceMenu".equals(game.screen()));
        keys(GameHost.DOWN, entry);
        game.key(GameHost.FIRE);
    }

    /** Bed menu "plants" > the own seeds (7/1, 7/5) > the first seed: sown (7/2, 7/8). */
    private Object plant(Object farm, int bed) {
        bedMenu(farm, bed, 0);
        game.waitFor("the own seeds", () -> "ShopMenu".equals(game.screen()));
        game.key(GameHost.FIRE);
        // The crop must be present and the farm screen back in front. The seed list closing alone
        // does not show the bed was sown.
        game.waitFor("the crop", () -> crop(farm, "ownFarm", bed) != null && "FarmScreen".equals(game.screen()));
        return crop(farm, "ownFarm", bed);
    }

    private Object crop(Object farm, String which, int bed) {
        // Beds run 4 to a row: bed 3 is cells[0][3] and bed 5 is cells[1][1].
        return ((Object[][]) game.get(game.get(farm, which), "cells"))[bed / 4][bed % 4];
    }

    private int stage(Object crop) {
        return (Integer) game.get(crop, "stage");
    }

    private int money(Object farm) {
        return (Integer) game.get(game.get(farm, "ownFarm"), "money");
    }

    @Test
    public void plantWaterGrowAndHarvestOnTheOwnFarm() throws Exception {
        Object farm = openFarm("Anna");
        buy(farm, 0, 0, 1, "куплено: Морковь x1");

        Object crop = plant(farm, 3);
        assertTrue("a seedling first", stage(crop) <= 0);
        assertEquals("Морковь", game.get(crop, "name"));
        assertTrue("a fresh bed is dry", Arrays.equals(new byte[] {0, 0, 3}, (byte[]) game.get(crop, "marks")));
        bedMenu(farm, 3, 3);
        game.waitFor("the watered bed", () -> ((byte[]) game.get(crop, "marks"))[2] == 0);

        game.waitFor("a grown plant", () -> stage(crop) == 2);
        game.waitFor("the ripe crop", () -> stage(crop) == 3 && (Long) game.get(crop, "timeLeft") == 0);
        game.frames(25); // the client counts its first second at once: the stand-in's clock is a second behind
        bedMenu(farm, 3, 0);
        game.waitFor("the harvested bed", () -> crop(farm, "ownFarm", 3) == null);
        // The harvested carrots land at row 1, column 0 of ownGoods.
        Object fruit = ((Object[][]) game.get(farm, "ownGoods"))[1][0];
        assertEquals(5, game.get(fruit, "count"));

        game.key(GameHost.RIGHT_SOFT);
        cursorTo(farm, 1);
        game.key(GameHost.FIRE);
        game.waitFor("the farm news", () -> "ItemListScreen3".equals(game.screen()));
        assertTrue(Arrays.toString((Object[]) game.get(game.top(2), "items")).contains("вы собрали Морковь: 5"));
    }

    @Test
    public void visitAFriendsFarmAndTakeFromItOnce() throws Exception {
        RawPlayer friend = peer("Petya");
        friend.send(7, 6, 0, 1, 1);
        friend.await(7, 4);
        friend.send(7, 2, 1, 0);
        friend.await(7, 8);
        // Taken right after sowing, this marks when the friend's crop is ripe. The sleep below
        // waits out what is left, or no time at all once Math.max clamps it to 0.
        long ripe = System.currentTimeMillis() + 8000;

        enterWorld("Boris");
        playerMenu("Petya");
        game.key(GameHost.FIRE); // add as a friend
        game.waitFor("Petya in the friend list", () -> friends().length == 1);
        game.key(GameHost.RIGHT_SOFT);
        waitForMap();
        // Stas is nearby but not a friend, so the list below shows that only friends are offered.
        peer("Stas"); // a character that is not a friend
        Object farm = reopenFarm();
        cursorTo(farm, 2);
        game.key(GameHost.FIRE);
        game.waitFor("the farm friends", () -> "FriendsMenu".equals(game.screen()));
        assertEquals("the friends only", Arrays.asList("Petya"), Arrays.asList((String[]) game.get(game.top(2), "friendNames")));
        Thread.sleep(Math.max(0, ripe - System.currentTimeMillis()));
        game.key(GameHost.FIRE);
        game.waitFor("Petya's farm", () -> game.get(farm, "visitFarm") != null && "FarmScreen".equals(game.screen()));
        assertEquals("Petya", game.get(game.get(farm, "visitFarm"), "name"));
        Object crop = crop(farm, "visitFarm", 0);
        assertEquals(4, game.get(crop, "yieldCount")); // 5, less one for the dry bed Petya never watered

        bedMenu(farm, 0, 0);
        // One fruit is taken, so the count drops from 4 to 3.
        game.waitFor("the taken fruit", () -> (Integer) game.get(crop, "yieldCount") == 3);
        bedMenu(farm, 0, 0);
        game.waitFor("the refusal", () -> "вы уже брали".equals(((String[][]) game.get(game.get(farm, "visitFarm"), "topLabels"))[0][0]));
        // The refused second take leaves the count unchanged.
        assertEquals(3, game.get(crop, "yieldCount"));

        friend.send(7, 13);
        assertTrue(friend.await(7, 20).texts().contains("Boris взял(а) Морковь: 1"));
    }

    @Test
    public void seedsCostTheFarmsMoney() throws Exception {
        Object farm = openFarm("Vera");
        assertEquals(100, money(farm));
        // 100 carrots at 10 each cost 1000, more than the 100 the farm holds, so the money stays.
        buy(farm, 0, 1, 0, "не хватает денег: Морковь x100 стоит 1000, у вас 100");
        assertEquals(100, money(farm));

        // A pumpkin costs 50, so two buys take the 100 down to 0.
        buy(farm, 2, 0, 1, "куплено: Тыква x1 за 50");
        assertEquals(50, money(farm));
        buy(farm, 2, 0, 1, "куплено: Тыква x1 за 50");
        assertEquals(0, money(farm));
    }

    @Test
    public void aCropCannotBeHarvestedBeforeItIsRipe() throws Exception {
        Object farm = openFarm("Gleb");
        buy(farm, 2, 0, 1, "куплено: Тыква");
        Object crop = plant(farm, 3);
        game.key(GameHost.RIGHT_SOFT);

        cursorTo(farm, 6); // harvest all: the client sends nothing for a growing crop
        game.key(GameHost.FIRE);
        game.frames(5);
        assertEquals(crop, crop(farm, "ownFarm", 3));

        set(crop, "timeLeft", 0L); // a client whose clock runs ahead asks anyway
        game.key(GameHost.FIRE);
        game.waitFor("the refusal", () -> "ещё не созрело".equals(((String[][]) game.get(game.get(farm, "ownFarm"), "topLabels"))[0][3]));
        assertEquals(crop, crop(farm, "ownFarm", 3));
        // Nothing was harvested, so this cell of ownGoods stays empty.
        assertNull(((Object[][]) game.get(farm, "ownGoods"))[1][2]);

        cursorTo(farm, 7);
        game.key(GameHost.FIRE);
        game.waitFor("the map", () -> game.page(2) == null);
        // Reopening the farm reloads it. The crop is still there and still has time left.
        Object again = crop(reopenFarm(), "ownFarm", 3);
        assertNotNull(again);
        assertTrue((Long) game.get(again, "timeLeft") > 0);
    }

    /**
     * Writes a private field of a game object, so the client takes the crop as ripe.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
