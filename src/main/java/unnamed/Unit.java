/*
 * Holds one combatant of a battle screen: its identity, appearance bytes, health and mana bar
 * widths, orbiting status icons and a small animation state machine that advances on repeated draw
 * calls. readBatch decodes a whole batch of units from a PacketBuffer and passes them to
 * Battle.create, registering the returned page with GameScreen when there is one. applyHit puts a
 * unit into an animation state with new bar values and adds to its pending damage and bonus. Later
 * draw calls paint that animation one step at a time; most effect states then hand over to state
 * 99, which floats the summed numbers and returns the unit to the idle state -1. The orbit counter
 * phase turns on every draw, whatever the state.
 */
package unnamed;

import core.ScreenLayout;
import core.SpriteCache;
import core.Sprites;

/**
 * Every draw call advances phase and, in most states, frame, so animation speed is set by how
 * often draw is called, not by a clock.
 */
public class Unit
{
    /**
     * Display name as read by PacketBuffer.readMessage; getName returns it as is.
     */
    private StyledText  name;
    /**
     * Unit identifier; the packet constructor reads it with readByte, whose result fits a byte, so
     * ids from that path lie in -128..127.
     */
    private int         id;
    /**
     * Kind bits: draw tests the two low bits (flags & 3) apart from the exact values 4 and 8,
     * which pick the image used to size the highlight; the value 4 also sends states 1 and 2 to
     * drawWalk.
     */
    private int         flags;
    /**
     * Appearance bytes handed to Sprites.drawFrameMasked; for flags 4 and 8 the first byte also
     * selects the image measured for the highlight markers, so the array must then hold at least
     * one byte.
     */
    private byte[]      look;
    /**
     * Pixel width of the health fill, set by resizeBars; a value above zero is what draw treats as
     * a living unit that gets bars, orbit icons and the standing figure.
     */
    private int         hpBarWidth;
    /**
     * Pixel width of the mana fill, from the same formula as hpBarWidth but used only as a fill
     * width, never to choose a branch.
     */
    private int         mpBarWidth;
    /**
     * Indices into Sprites.fightStateImages, one per icon circling the unit; the division by the
     * array length sits inside the loops, so an empty array simply draws no icons and never
     * divides by zero.
     */
    private byte[]      orbitIcons;
    /**
     * Mirror value passed to figure draws; the code compares it with 0 and 8192 to choose the side
     * of lunges and effect offsets.
     */
    private int         flip;
    /**
     * Orbit counter in 0..20, advanced by one on every draw regardless of state; it positions the
     * orbit icons.
     */
    private int         phase;
    /**
     * Animation state: -1 idle, 99 floating numbers, other values select a one-shot animation in
     * draw; values with no case draw no figure and stay as they are.
     */
    private int         state;
    /**
     * Step counter within the current state, reset to 0 by applyHit and by every state change the
     * draw methods make.
     */
    private int         frame;
    /**
     * Damage total waiting to be shown in state 99; applyHit adds to it and drawFloatingText
     * clears it when the numbers finish, so hits that arrive before then are summed.
     */
    private int         damage;
    /**
     * Second number shown in state 99, accumulated and cleared the same way as damage.
     */
    private int         bonus;
    /**
     * When true, draw finishes by painting Sprites.commandOverImage over the unit.
     */
    private boolean     ordered;

    /**
     * Leaves all fields at Java defaults, so state is 0 rather than the idle -1 the other
     * constructors set, and look and orbitIcons are null.
     */
    public Unit()
    {
    }

    /**
     * Reads two header bytes, ownUnitId and the unit count, then that many units in sequence; the
     * count is a signed byte, so a negative value makes the array creation throw
     * NegativeArraySizeException.
     */
    public static void readBatch(PacketBuffer buffer)
    {
        byte ownUnitId = buffer.readByte();
        Unit[] units = new Unit[buffer.readByte()];

        // Units are decoded back to back from the same buffer, so each constructor call must
        // consume exactly its own fields for the next unit to line up.
        for (int i = 0; i < units.length; ++i)
        {
            units[i] = new Unit(buffer);
        }

        Battle battle;

        // Battle.create may return null, in which case the decoded units are dropped and no page
        // is registered.
        if ((battle = Battle.create(ownUnitId, units)) != null)
        {
            GameScreen.registerPage(battle);
        }
    }

    /**
     * The read order is the wire layout: id byte, message name, flags byte, look byte array,
     * health percent byte, mana percent byte, icon byte array; reordering these reads would
     * misalign every later unit in readBatch.
     */
    public Unit(PacketBuffer buffer)
    {
        // Starts idle (state -1), unmarked, with the orbit at phase 0.
        this.phase = 0;
        this.state = -1;
        this.ordered = false;
        this.id = buffer.readByte();
        this.name = buffer.readMessage();
        this.flags = buffer.readByte();
        this.look = buffer.readBytes();
        // Java evaluates arguments left to right, so the first byte read is the health percent and
        // the second the mana percent.
        this.resizeBars(buffer.readByte(), buffer.readByte());
        this.orbitIcons = buffer.readBytes();
    }

    /**
     * Builds a unit from values already decoded; the two percentages go through the same
     * resizeBars conversion, so they are percentages of ScreenLayout.rowHeight, not pixel widths.
     */
    public Unit(int id, StyledText name, int flags, byte[] look, int hpPercent, int mpPercent, byte[] orbitIcons)
    {
        this.phase = 0;
        this.state = -1;
        this.ordered = false;
        this.id = id;
        this.name = name;
        this.flags = flags;
        this.look = look;
        this.orbitIcons = orbitIcons;
        this.resizeBars(hpPercent, mpPercent);
    }

    public int getId()
    {
        return this.id;
    }

    public StyledText getName()
    {
        return this.name;
    }

    public int getFlags()
    {
        return this.flags;
    }

    /**
     * Stores the mirror value that draw and its helpers read on every call, so a change takes
     * effect on the next step, even in the middle of an animation.
     */
    public void setDrawFlags(int flip)
    {
        this.flip = flip;
    }

    /**
     * Only controls whether draw paints the command overlay at the end.
     */
    public void setOrdered(boolean selected)
    {
        this.ordered = selected;
    }

    /**
     * True only in state -1; a unit in an effect animation is not idle until state 99 or the
     * retreat animation has brought it back to -1.
     */
    public boolean isIdle()
    {
        return this.state == -1;
    }

    /**
     * Replaces the icon array outright; because each icon's orbit offset depends on the array
     * length, changing the count shifts every icon's position on the next draw.
     */
    public void setOrbitIcons(byte[] orbitIcons)
    {
        this.orbitIcons = orbitIcons;
    }

    /**
     * Returns the pixel width, not the percentage; resizeBars lifts any positive percent to at
     * least 1 pixel, so 0 here means a percent of 0 or less.
     */
    public int getHpBarWidth()
    {
        return this.hpBarWidth;
    }

    /**
     * Starts an animation state with new bar values; frame restarts at 0 even if another animation
     * was running, cutting it short, while damage and bonus are added to whatever is still
     * waiting. Example: a hit of 30 arriving while 20 is pending shows 50 once state 99 is
     * reached.
     */
    public void applyHit(int state, int hpPercent, int mpPercent, int damage, int bonus)
    {
        this.state = state;
        // The bars change at once, so the bars drawn during the animation already show the new
        // values.
        this.resizeBars(hpPercent, mpPercent);
        this.damage += damage;
        this.bonus += bonus;
        this.frame = 0;
    }

    /**
     * Converts percentages of ScreenLayout.rowHeight to pixel widths with integer division, which
     * truncates: with rowHeight 30, 50 percent gives 15 and 2 percent gives 60 / 100 = 0.
     */
    private void resizeBars(int hpPercent, int mpPercent)
    {
        this.hpBarWidth = ScreenLayout.rowHeight * hpPercent / 100;
        this.mpBarWidth = ScreenLayout.rowHeight * mpPercent / 100;

        // Rounds a small but positive percent up to one pixel, so hpBarWidth > 0 in draw keeps
        // matching a positive percent; in the example above 2 percent becomes 1 pixel instead of
        // reading as defeated.
        if (this.hpBarWidth == 0 && hpPercent > 0)
        {
            this.hpBarWidth = 1;
        }

        // Same one-pixel minimum for the mana fill, which only affects what is drawn.
        if (this.mpBarWidth == 0 && mpPercent > 0)
        {
            this.mpBarWidth = 1;
        }
    }

    /**
     * Paints one animation step in a fixed layering: highlight corners and back-half orbit icons,
     * then the state's figure and effect, then bars and front-half icons, then phase advances and
     * the command overlay is painted. x is the horizontal centre of the bars and y their top edge.
     */
    public void draw(int x, int y, boolean highlighted)
    {
        // Only a unit with a positive health width gets the highlight around its figure and the
        // orbit icons; a defeated unit falls to the grave-marker branch below.
        if (this.hpBarWidth > 0)
        {
            if (highlighted)
            {
                // Kinds with either low bit set are framed by cell-sized markers from
                // ScreenLayout, centred on x and reaching up to y; kinds 4 and 8 are framed by the
                // size of the image look[0] selects, and any other value gets no markers.
                if ((this.flags & 3) > 0)
                {
                    ScreenBase.drawCornerMarkers(x - ScreenLayout.cellHeight / 2, y - ScreenLayout.cellWidth, ScreenLayout.cellHeight, ScreenLayout.cellWidth);
                }
                else if (this.flags == 4)
                {
                    PngImage monsterImage = SpriteCache.getMonsterImage(this.look[0]);
                    ScreenBase.drawCornerMarkers(x - monsterImage.getWidth() / 2, y - monsterImage.getHeight(), monsterImage.getWidth(), monsterImage.getHeight());
                }
                else if (this.flags == 8)
                {
                    PngImage effect = SpriteCache.getEffect(this.look[0]);
                    ScreenBase.drawCornerMarkers(x - effect.getWidth() / 2, y - effect.getHeight(), effect.getWidth(), effect.getHeight());
                }
            }

            // icons on the back half of the orbit are drawn before the unit
            for (int i = 0; i < this.orbitIcons.length; ++i)
            {
                // Each icon gets an evenly spaced start offset (i + 1) * 20 / n on a 21-step lap,
                // using integer division. Example with two icons at phase 0: offsets 10 and 20, so
                // icon 0 sits at orbit 10 (back half, drawn here) and icon 1 at orbit 20 (front
                // half, drawn after the figure).
                int orbit = (this.phase + (i + 1) * 20 / this.orbitIcons.length) % 21;
                int lift;
                // lift is the same position shifted back 5 steps and folded at 10, so it is 0 at
                // orbit 5 and peaks at 10 at orbit 15. Example: icon 1 above gives (0 - 5 + 20) %
                // 21 = 15, folded to 20 - 15 = 5.
                if ((lift = (this.phase - 5 + (i + 1) * 20 / this.orbitIcons.length) % 21) > 10)
                {
                    lift = 20 - lift;
                }

                // The back half, orbit 0..10, is painted before the figure so the figure covers
                // it; x sweeps left to right from x - pointOffsetX / 2 to x + pointOffsetX / 2 as
                // orbit goes from 0 to 10, and y adds pointOffsetY * lift / 10 - 25.
                if (orbit <= 10)
                {
                    DrawHelper.drawImage(Sprites.fightStateImages[this.orbitIcons[i]], x - ScreenLayout.pointOffsetX / 2 + ScreenLayout.pointOffsetX * orbit / 10, y + ScreenLayout.pointOffsetY * lift / 10 - 25, 17);
                }
            }
        }
        else if (highlighted && (this.flags & 3) > 0)
        {
            // A defeated unit of a low-bit kind is framed by the grave image's size instead of the
            // figure's.
            ScreenBase.drawCornerMarkers(x - Sprites.graveImage.getWidth() / 2, y - Sprites.graveImage.getHeight(), Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight());
        }

        // Holds the sheet for the current state; each case fetches it with SpriteCache.getSprite
        // and the state's own number, and a null result skips the step without touching frame, so
        // the same step is tried again on the next draw.
        PngImage image;
        // states 1 to 4 leave this switch when their animation ends, so the frame is not advanced
        stateSwitch:
        switch (this.state)
        {
            // Idle: a living unit is drawn standing, one pixel higher while GameScreen.isBlinkOn
            // is true, which makes it bob; a defeated unit with a low flag bit shows the grave
            // image 5 pixels lower, and other defeated kinds draw nothing.
            case -1:
                if (this.hpBarWidth > 0)
                {
                    if (GameScreen.isBlinkOn())
                    {
                        Sprites.drawFrameMasked(this.flags, this.look, x, y - 1, this.flip);
                    }
                    else
                    {
                        Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }
                }
                else if ((this.flags & 3) != 0)
                {
                    DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                }

                break;
            // State 0 runs the short lunge in drawWalk, which ends in state 99.
            case 0:
                this.drawWalk(x, y);
                break;
            // Kind 4 reuses the lunge instead of this sheet; for other kinds the sheet replaces
            // the figure entirely, as no step here draws the unit itself.
            case 1:
                if (this.flags == 4)
                {
                    this.drawWalk(x, y);
                }
                else if ((image = SpriteCache.getSprite(1)) != null)
                {
                    // frame / 2 shows each cell for two draws. Cells 0 to 2 toggle the first
                    // 52-pixel cell between mirrored and unmirrored relative to flip; cells 3 to 6
                    // walk along the strip, each start being the previous start plus its width (52
                    // + 62 = 114, 114 + 80 = 194, 194 + 80 = 274). At frame 14 the default ends
                    // the animation.
                    switch (this.frame / 2)
                    {
                        case 0:
                            if (this.flip == 8192)
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 0, x, y + 11, 33);
                            }
                            else
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 8192, x, y + 11, 33);
                            }

                            break;
                        case 1:
                            if (this.flip == 8192)
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 8192, x, y + 11, 33);
                            }
                            else
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 0, x, y + 11, 33);
                            }

                            break;
                        case 2:
                            if (this.flip == 8192)
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 0, x, y + 11, 33);
                            }
                            else
                            {
                                DrawHelper.drawRegion(image, 0, 0, 52, 80, 8192, x, y + 11, 33);
                            }

                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 52, 0, 62, 80, this.flip, x, y + 11, 33);
                            break;
                        case 4:
                            DrawHelper.drawRegion(image, 114, 0, 80, 80, this.flip, x, y + 11, 33);
                            break;
                        case 5:
                            DrawHelper.drawRegion(image, 194, 0, 80, 80, this.flip, x, y + 11, 33);
                            break;
                        case 6:
                            DrawHelper.drawRegion(image, 274, 0, 80, 80, this.flip, x, y + 11, 33);
                            break;
                        default:
                            // Moving to 99 with frame 0 makes the next draw start the floating
                            // numbers from their lowest position.
                            this.state = 99;
                            this.frame = 0;
                            break stateSwitch;
                    }

                    ++this.frame;
                }

                break;
            case 2:
                // Same kind 4 exception as state 1. Cells 0 to 3 layer pieces of the sheet below
                // and above the figure, cells 2 and 3 being mirror images of each other; cells 4
                // to 8 hide the figure and show a large cell at y - 37 plus one of three
                // 64-pixel-tall cells from column 74. Ends at frame 18.
                if (this.flags == 4)
                {
                    this.drawWalk(x, y);
                }
                else if ((image = SpriteCache.getSprite(2)) != null)
                {
                    switch (this.frame / 2)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 97, 74, 33, 0, x, y, 3);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 0, 130, 74, 33, 0, x, y, 3);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 2:
                            DrawHelper.drawRegion(image, 0, 97, 74, 33, 0, x, y, 3);
                            DrawHelper.drawRegion(image, 0, 163, 74, 38, 0, x, y - 14, 3);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 201, 74, 26, 0, x, y + 4, 3);
                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 0, 97, 74, 33, 8192, x, y, 3);
                            DrawHelper.drawRegion(image, 0, 163, 74, 38, 8192, x, y - 14, 3);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 201, 74, 26, 8192, x, y + 4, 3);
                            break;
                        case 4:
                            DrawHelper.drawRegion(image, 0, 0, 74, 97, 0, x, y - 37, 3);
                            DrawHelper.drawRegion(image, 74, 0, 37, 64, this.flip, x, y, 33);
                            break;
                        case 5:
                            DrawHelper.drawRegion(image, 0, 0, 74, 97, 8192, x, y - 37, 3);
                            DrawHelper.drawRegion(image, 74, 64, 37, 64, this.flip, x, y, 33);
                            break;
                        case 6:
                            DrawHelper.drawRegion(image, 0, 0, 74, 97, 0, x, y - 37, 3);
                            DrawHelper.drawRegion(image, 74, 128, 37, 64, this.flip, x, y - 1, 33);
                            break;
                        case 7:
                            DrawHelper.drawRegion(image, 0, 0, 74, 97, 8192, x, y - 37, 3);
                            DrawHelper.drawRegion(image, 74, 128, 37, 64, this.flip, x, y - 2, 33);
                            break;
                        case 8:
                            DrawHelper.drawRegion(image, 0, 0, 74, 97, 0, x, y - 37, 3);
                            DrawHelper.drawRegion(image, 74, 128, 37, 64, this.flip, x, y - 2, 33);
                            break;
                        default:
                            this.state = 99;
                            this.frame = 0;
                            break stateSwitch;
                    }

                    ++this.frame;
                }

                break;
            case 3:
                // Only the first cell shows the figure under the sheet; cells 1 to 5 replace it,
                // and from cell 2 on they are drawn at y + 11. Starts follow start plus width: 0,
                // 56, 122, 190, 266, 326. Ends at frame 12.
                if ((image = SpriteCache.getSprite(3)) != null)
                {
                    switch (this.frame / 2)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 0, 56, 76, this.flip, x, y, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 56, 0, 66, 76, this.flip, x, y, 33);
                            break;
                        case 2:
                            DrawHelper.drawRegion(image, 122, 0, 68, 76, this.flip, x, y + 11, 33);
                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 190, 0, 76, 76, this.flip, x, y + 11, 33);
                            break;
                        case 4:
                            DrawHelper.drawRegion(image, 266, 0, 60, 76, this.flip, x, y + 11, 33);
                            break;
                        case 5:
                            DrawHelper.drawRegion(image, 326, 0, 68, 76, this.flip, x, y + 11, 33);
                            break;
                        default:
                            this.state = 99;
                            this.frame = 0;
                            break stateSwitch;
                    }

                    ++this.frame;
                }

                break;
            case 4:
                if ((image = SpriteCache.getSprite(4)) != null)
                {
                    // The -6 offset sends frames 0 to 11 to the default, which only shows the
                    // figure, so the effect starts after six two-draw steps; four 60-pixel cells
                    // follow and frame 20 ends the animation.
                    switch (this.frame / 2 - 6)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 60, 62, this.flip, x, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 60, 0, 60, 62, this.flip, x, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 120, 0, 60, 62, this.flip, x, y, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 180, 0, 60, 62, this.flip, x, y, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break stateSwitch;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 5:
                if ((image = SpriteCache.getSprite(5)) != null)
                {
                    // From this state on the offset is -4: frames 0 to 7 show only the figure,
                    // then each cell lasts two draws. Here the cells cover frames 8 to 13 and
                    // frame 14 ends the animation.
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 18, 94, this.flip, x, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 18, 0, 56, 94, this.flip, x, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 74, 0, 80, 94, this.flip, x, y, 33);
                            break;
                        case 3:
                            // Unlike states 1 to 4, this plain break falls through to ++frame
                            // below, so state 99 begins at frame 1 and its numbers start 2 pixels
                            // higher.
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 6:
                // Four cells of uneven width packed left to right (0, 58, 100, 146), each over the
                // figure; ends at frame 16.
                if ((image = SpriteCache.getSprite(6)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 58, 99, this.flip, x, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 58, 0, 42, 99, this.flip, x, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 100, 0, 46, 99, this.flip, x, y, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 146, 0, 44, 99, this.flip, x, y, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 7:
                if ((image = SpriteCache.getSprite(7)) != null)
                {
                    // direction is 1 for any flip but 8192; the effect is then drawn at x - 100, x
                    // - 75, x - 50 and x - 20, closing in on the unit from the left, and from the
                    // right when flip is 8192. Ends at frame 16.
                    int direction = 1;
                    if (this.flip == 8192)
                    {
                        direction = -1;
                    }

                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 67, 85, this.flip, x - direction * 100, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 67, 0, 62, 85, this.flip, x - direction * 75, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 129, 0, 99, 85, this.flip, x - direction * 50, y, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 228, 0, 98, 85, this.flip, x - direction * 20, y, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 8:
                // Cells are stacked vertically rather than side by side: rows start at 0, 10, 47,
                // 105 and 152, each the previous row plus its height. The last cell is painted
                // before the figure, so the figure covers it. Ends at frame 18.
                if ((image = SpriteCache.getSprite(8)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 47, 10, this.flip, x, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 10, 47, 37, this.flip, x, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 47, 47, 58, this.flip, x, y, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 105, 47, 47, this.flip, x, y - 11, 33);
                            break;
                        case 4:
                            DrawHelper.drawRegion(image, 0, 152, 47, 19, this.flip, x, y - 39, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 5:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 9:
                // Each step sandwiches the figure: the first region is painted behind it and the
                // second in front, both anchored with 17 at y - 80 rather than 33. Ends at frame
                // 16.
                if ((image = SpriteCache.getSprite(9)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 0, 88, 18, this.flip, x, y - 80, 17);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 18, 88, 29, this.flip, x, y - 80, 17);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 0, 47, 88, 18, this.flip, x, y - 80, 17);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 65, 88, 28, this.flip, x, y - 80, 17);
                            break;
                        case 2:
                            DrawHelper.drawRegion(image, 0, 93, 88, 18, this.flip, x, y - 80, 17);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 111, 88, 28, this.flip, x, y - 80, 17);
                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 0, 139, 88, 90, this.flip, x, y - 80, 17);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 229, 88, 87, this.flip, x, y - 80, 17);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 10:
                // Cells 0 and 1 flash one ground cell between mirrored and unmirrored beneath the
                // figure, whatever flip is; cells 2 and 3 grow over it. Ends at frame 16.
                if ((image = SpriteCache.getSprite(10)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 0, 54, 15, 8192, x, y + 5, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 0, 0, 54, 15, 0, x, y + 5, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 15, 54, 29, this.flip, x, y + 5, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 44, 54, 58, this.flip, x, y + 5, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 11:
                // A base cell at y + 18 stays under the figure, mirrored only in step 1, while a
                // growing overlay from rows 74, 105, 168 and 246 is painted on top at y + 5. Ends
                // at frame 16.
                if ((image = SpriteCache.getSprite(11)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 0, 70, 37, 0, x, y + 18, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 74, 70, 31, this.flip, x, y + 5, 33);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 0, 0, 70, 37, 8192, x, y + 18, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 105, 70, 63, this.flip, x, y + 5, 33);
                            break;
                        case 2:
                            DrawHelper.drawRegion(image, 0, 0, 70, 37, 0, x, y + 18, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 168, 70, 78, this.flip, x, y + 5, 33);
                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 0, 0, 70, 37, 0, x, y + 18, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 246, 70, 80, this.flip, x, y + 5, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 12:
                // Four 60-pixel cells at y + 3 over the figure; ends at frame 16.
                if ((image = SpriteCache.getSprite(12)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 60, 60, this.flip, x, y + 3, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 60, 0, 60, 60, this.flip, x, y + 3, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 120, 0, 60, 60, this.flip, x, y + 3, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 180, 0, 60, 60, this.flip, x, y + 3, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 13:
                // Two mirror-image copies of each cell converge on the unit: 20 pixels to each
                // side, then 10, then centred, then crossed over to the opposite sides by 10. Ends
                // at frame 16.
                if ((image = SpriteCache.getSprite(13)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            DrawHelper.drawRegion(image, 0, 0, 37, 48, 0, x - 20, y - 20, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 37, 48, 8192, x + 20, y - 20, 33);
                            break;
                        case 1:
                            DrawHelper.drawRegion(image, 0, 48, 37, 60, 0, x - 10, y - 15, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 48, 37, 60, 8192, x + 10, y - 15, 33);
                            break;
                        case 2:
                            DrawHelper.drawRegion(image, 0, 108, 37, 43, 0, x, y, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 108, 37, 43, 8192, x, y, 33);
                            break;
                        case 3:
                            DrawHelper.drawRegion(image, 0, 151, 37, 6, 0, x + 10, y, 33);
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 151, 37, 6, 8192, x - 10, y, 33);
                            break;
                        case 4:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 14:
                // Always mirrored with 8192, whatever the unit's flip; five cells widening from 13
                // to 64 pixels, ending at frame 18.
                if ((image = SpriteCache.getSprite(14)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 13, 54, 8192, x, y, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 13, 0, 29, 54, 8192, x, y, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 42, 0, 39, 54, 8192, x, y, 33);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 81, 0, 57, 54, 8192, x, y, 33);
                            break;
                        case 4:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 138, 0, 64, 54, 8192, x, y, 33);
                            break;
                        case 5:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 15:
                if ((image = SpriteCache.getSprite(15)) != null)
                {
                    // The sign convention is the reverse of state 7: direction is -1 and the
                    // effect is mirrored against the unit unless flip is 8192, when direction
                    // becomes 1 and mirror 0.
                    int direction = -1;
                    int mirror = 8192;
                    if (this.flip == 8192)
                    {
                        direction = 1;
                        mirror = 0;
                    }

                    // Two 30-pixel columns are stacked above the figure, one centred on x + 30 *
                    // direction at y - 108 and one on x + 5 * direction at y - 54, both anchored
                    // with 17; the upper uses column 0, then 30 for four steps, then 60, while the
                    // lower steps from 90 to 240 by 30. Ends at frame 20.
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 90, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 120, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 150, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 180, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 4:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 210, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 5:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 60, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 240, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 6:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 16:
                // Same layout and timing as state 15, read from sheet 16 instead, so the two
                // differ only in the image.
                if ((image = SpriteCache.getSprite(16)) != null)
                {
                    int direction = -1;
                    int mirror = 8192;
                    if (this.flip == 8192)
                    {
                        direction = 1;
                        mirror = 0;
                    }

                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 90, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 120, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 150, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 3:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 180, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 4:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 30, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 210, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 5:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 60, 0, 30, 54, mirror, x + direction * 30, y - 108, 17);
                            DrawHelper.drawRegion(image, 240, 0, 30, 54, mirror, x + direction * 5, y - 54, 17);
                            break;
                        case 6:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 17:
                // Three 38-pixel cells at y - 5, mirrored with 8192 regardless of flip; ends at
                // frame 14.
                if ((image = SpriteCache.getSprite(17)) != null)
                {
                    switch (this.frame / 2 - 4)
                    {
                        case 0:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 0, 0, 38, 54, 8192, x, y - 5, 33);
                            break;
                        case 1:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 38, 0, 38, 54, 8192, x, y - 5, 33);
                            break;
                        case 2:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                            DrawHelper.drawRegion(image, 76, 0, 38, 54, 8192, x, y - 5, 33);
                            break;
                        case 3:
                            this.state = 99;
                            this.frame = 0;
                            break;
                        default:
                            Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                    }

                    ++this.frame;
                }

                break;
            case 18:
                // The listed states from 18 to 34 delegate to helpers with the same contract:
                // fetch their sheet, return without advancing frame while it is null, and move to
                // state 99 when done.
                this.drawSlash(x, y);
                break;
            case 19:
                this.drawBlast(x, y);
                break;
            case 20:
                this.drawBeam(x, y);
                break;
            case 21:
                this.drawBolt(x, y);
                break;
            // States 22 and 33 share drawPulse and so play the same animation.
            case 22:
                this.drawPulse(x, y);
                break;
            case 23:
                this.drawSwing(x, y);
                break;
            case 24:
                this.drawSpin(x, y);
                break;
            case 25:
                this.drawWave(x, y);
                break;
            case 26:
                this.drawCannon(x, y);
                break;
            case 27:
                this.drawSpark(x, y);
                break;
            case 28:
                this.drawImpact(x, y);
                break;
            case 32:
                this.drawBigBurst(x, y);
                break;
            case 33:
                this.drawPulse(x, y);
                break;
            case 34:
                // drawRing reads the same sheet 33 as drawPulse but stops after four cells instead
                // of six.
                this.drawRing(x, y);
                break;
            case 98:
                // 98 nudges the figure after a pause and goes straight back to idle, skipping the
                // floating numbers.
                this.drawRetreat(x, y);
                break;
            case 99:
                // 99 shows the pending damage and bonus; every effect above moves here when it
                // finishes.
                this.drawFloatingText(x, y);
                break;
            // Any state without a case, including 29 to 31, draws no figure and keeps its value,
            // so the unit stays there until applyHit sets another state.
            default:
                break;
        }

        if (this.hpBarWidth > 0)
        {
            // Bars come after the figure so they stay visible over it. With rowHeight 30 the
            // outline starts at x - 16 and is 32 pixels wide, and the fill starts at x - 15, so a
            // full 30-pixel fill sits just inside it; the mana bar repeats this 4 pixels lower.
            DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
            DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y + 4, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
            DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 1, this.hpBarWidth, 1, 16711680);
            DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 5, this.mpBarWidth, 1, 43008);

            // icons on the front half of the orbit are drawn over the unit
            for (int i = 0; i < this.orbitIcons.length; ++i)
            {
                // Same position arithmetic as the back-half loop, repeated because the figure must
                // be painted between the two halves.
                int orbit = (this.phase + (i + 1) * 20 / this.orbitIcons.length) % 21;
                int lift;
                if ((lift = (this.phase - 5 + (i + 1) * 20 / this.orbitIcons.length) % 21) > 10)
                {
                    lift = 20 - lift;
                }

                // The front half, orbit 11..20, uses 20 - orbit so x sweeps back from right to
                // left (orbit 11 gives 9/10 of pointOffsetX, 20 gives 0), closing the loop; lift
                // runs 5 to 10 here while the back half stays at 5 or below, so with a positive
                // pointOffsetY the front icons sit lower.
                if (orbit > 10)
                {
                    DrawHelper.drawImage(Sprites.fightStateImages[this.orbitIcons[i]], x - ScreenLayout.pointOffsetX / 2 + ScreenLayout.pointOffsetX * (20 - orbit) / 10, y + ScreenLayout.pointOffsetY * lift / 10 - 25, 17);
                }
            }
        }

        // phase advances once per draw whatever the state, even while a sheet is still null, so
        // the orbit keeps turning during waits; 21 draws make one lap.
        this.phase = (this.phase + 1) % 21;
        // The command overlay is painted last so it sits above figure, bars and icons.
        if (this.ordered)
        {
            DrawHelper.drawImage(Sprites.commandOverImage, x, y, 33);
        }
    }

    /**
     * Lunge used by state 0 and by kind 4 in states 1 and 2: the figure shifts 3 pixels per draw,
     * out to 9 pixels and back, then the unit moves to state 99. With flip 0 it moves left, with
     * any other value right. It paints its own pair of bars and needs no sheet, so it never waits.
     */
    private void drawWalk(int x, int y)
    {
        if (this.flip == 0)
        {
            if (this.frame < 3)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x - this.frame * 3, y, this.flip);
            }
            else if (this.frame < 6)
            {
                // Frames 3, 4 and 5 give (3 - 0) * 3 = 9, (3 - 1) * 3 = 6 and (3 - 2) * 3 = 3, so
                // after the 6-pixel step of frame 2 the figure returns toward x.
                Sprites.drawFrameMasked(this.flags, this.look, x - (3 - this.frame % 3) * 3, y, this.flip);
            }
            else
            {
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
            }

            ++this.frame;
        }
        else
        {
            if (this.frame < 3)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x + this.frame * 3, y, this.flip);
            }
            else if (this.frame < 6)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x + (3 - this.frame % 3) * 3, y, this.flip);
            }
            else
            {
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
            }

            ++this.frame;
        }

        DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
        DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y + 4, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
        DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 1, this.hpBarWidth, 1, 16711680);
        DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 5, this.mpBarWidth, 1, 43008);
        // Checked after the increment: frame 5 draws the last 3-pixel step, becomes 6 and ends the
        // lunge, so it lasts six draws.
        if (this.frame >= 6)
        {
            this.state = 99;
            this.frame = 0;
        }
    }

    /**
     * Same cells, offsets and timing as state 17 but from sheet 18: three 38-pixel cells at y - 5,
     * mirrored with 8192 regardless of flip, ending at frame 14.
     */
    private void drawSlash(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(18)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 38, 54, 8192, x, y - 5, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 38, 0, 38, 54, 8192, x, y - 5, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 76, 0, 38, 54, 8192, x, y - 5, 33);
                break;
            case 3:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * With any flip but 8192 the effect is mirrored and drawn 60, 40, 20 and then 10 pixels left
     * of x, closing in; with 8192 it comes unmirrored from the right. Ends at frame 16.
     */
    private void drawBlast(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(19)) == null)
        {
            return;
        }

        int direction = -1;
        int mirror = 8192;
        if (this.flip == 8192)
        {
            direction = 1;
            mirror = 0;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 36, 59, mirror, x + direction * 60, y - 5, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 36, 0, 45, 59, mirror, x + direction * 40, y - 5, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 81, 0, 41, 59, mirror, x + direction * 20, y - 5, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 122, 0, 33, 59, mirror, x + direction * 10, y - 5, 33);
                break;
            case 4:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Seven cells of varying width packed left to right (0, 23, 46, 90, 115, 167, 227) over the
     * figure; ends at frame 22.
     */
    private void drawBeam(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(20)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 23, 65, this.flip, x, y, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 23, 0, 23, 65, this.flip, x, y, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 46, 0, 44, 65, this.flip, x, y, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 90, 0, 25, 65, this.flip, x, y, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 115, 0, 52, 65, this.flip, x, y, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 167, 0, 60, 65, this.flip, x, y, 33);
                break;
            case 6:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 227, 0, 66, 65, this.flip, x, y, 33);
                break;
            case 7:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Same cell table and timing as drawBeam, read from sheet 21 instead of 20.
     */
    private void drawBolt(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(21)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 23, 65, this.flip, x, y, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 23, 0, 23, 65, this.flip, x, y, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 46, 0, 44, 65, this.flip, x, y, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 90, 0, 25, 65, this.flip, x, y, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 115, 0, 52, 65, this.flip, x, y, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 167, 0, 60, 65, this.flip, x, y, 33);
                break;
            case 6:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 227, 0, 66, 65, this.flip, x, y, 33);
                break;
            case 7:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * No -4 offset here, so the swing starts on the first draw. The first three cells hang 25
     * pixels to the side given by direction (left unless flip is 8192) and 8 pixels up, the last
     * three are centred on the unit; ends at frame 12.
     */
    private void drawSwing(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(23)) == null)
        {
            return;
        }

        int direction = -1;
        if (this.flip == 8192)
        {
            direction = 1;
        }

        switch (this.frame / 2)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 22, 45, this.flip, x + direction * 25, y - 8, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 22, 0, 25, 45, this.flip, x + direction * 25, y - 8, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 47, 0, 23, 45, this.flip, x + direction * 25, y - 8, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 70, 0, 9, 45, this.flip, x, y, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 79, 0, 26, 45, this.flip, x, y, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 105, 0, 33, 45, this.flip, x, y, 33);
                break;
            case 6:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Three 24-by-16 cells 20 pixels to the side (left unless flip is 8192) and 30 pixels up; ends
     * at frame 14.
     */
    private void drawSpin(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(24)) == null)
        {
            return;
        }

        int direction = -1;
        if (this.flip == 8192)
        {
            direction = 1;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 24, 16, this.flip, x + direction * 20, y - 30, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 24, 0, 24, 16, this.flip, x + direction * 20, y - 30, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 48, 0, 24, 16, this.flip, x + direction * 20, y - 30, 33);
                break;
            case 3:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * The longest sheet animation: ten cells over the figure, then cells 10 to 14 without the
     * figure, the last four alternating between columns 292 and 315. Ends at frame 38.
     */
    private void drawWave(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(25)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 15, 60, this.flip, x, y, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 15, 0, 12, 60, this.flip, x, y, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 27, 0, 12, 60, this.flip, x, y, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 39, 0, 15, 60, this.flip, x, y, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 54, 0, 12, 60, this.flip, x, y, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 66, 0, 12, 60, this.flip, x, y, 33);
                break;
            case 6:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 78, 0, 22, 60, this.flip, x, y, 33);
                break;
            case 7:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 100, 0, 49, 60, this.flip, x, y, 33);
                break;
            case 8:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 149, 0, 49, 60, this.flip, x, y, 33);
                break;
            case 9:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 198, 0, 34, 60, this.flip, x, y, 33);
                break;
            case 10:
                DrawHelper.drawRegion(image, 232, 0, 60, 60, this.flip, x, y, 33);
                break;
            case 11:
                DrawHelper.drawRegion(image, 292, 0, 23, 60, this.flip, x, y, 33);
                break;
            case 12:
                DrawHelper.drawRegion(image, 315, 0, 23, 60, this.flip, x, y, 33);
                break;
            case 13:
                DrawHelper.drawRegion(image, 292, 0, 23, 60, this.flip, x, y, 33);
                break;
            case 14:
                DrawHelper.drawRegion(image, 315, 0, 23, 60, this.flip, x, y, 33);
                break;
            case 15:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Shows the grave image instead of the figure in every step, including the waiting default; a
     * sheet cell at y + 20 alternates between columns 0 and 48 beneath it, and from step 2 a
     * second cell grows over it. Ends at frame 18.
     */
    private void drawCannon(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(26)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                DrawHelper.drawRegion(image, 0, 0, 48, 44, this.flip, x, y + 20, 33);
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                break;
            case 1:
                DrawHelper.drawRegion(image, 48, 0, 48, 44, this.flip, x, y + 20, 33);
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                break;
            case 2:
                DrawHelper.drawRegion(image, 0, 0, 48, 44, this.flip, x, y + 20, 33);
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                DrawHelper.drawRegion(image, 0, 44, 32, 60, this.flip, x, y + 5, 33);
                break;
            case 3:
                DrawHelper.drawRegion(image, 48, 0, 48, 44, this.flip, x, y + 20, 33);
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                DrawHelper.drawRegion(image, 32, 44, 32, 60, this.flip, x, y + 5, 33);
                break;
            case 4:
                DrawHelper.drawRegion(image, 0, 0, 48, 44, this.flip, x, y + 20, 33);
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
                DrawHelper.drawRegion(image, 64, 44, 32, 60, this.flip, x, y + 5, 33);
                break;
            case 5:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                DrawHelper.drawRegion(Sprites.graveImage, 0, 0, Sprites.graveImage.getWidth(), Sprites.graveImage.getHeight(), this.flip, x, y + 5, 33);
        }

        ++this.frame;
    }

    /**
     * Seven 24-pixel cells at y + 3, each starting 24 pixels after the last; ends at frame 22.
     */
    private void drawSpark(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(27)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 24, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 48, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 72, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 96, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 120, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 6:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 144, 0, 24, 37, this.flip, x, y + 3, 33);
                break;
            case 7:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * The sheet is painted behind the figure, unmirrored in the first three steps whatever flip
     * is, and the fourth step repeats the third cell mirrored; ends at frame 16.
     */
    private void drawImpact(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(28)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                DrawHelper.drawRegion(image, 0, 0, 60, 73, 0, x, y + 3, 33);
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                break;
            case 1:
                DrawHelper.drawRegion(image, 60, 0, 60, 73, 0, x, y + 3, 33);
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                break;
            case 2:
                DrawHelper.drawRegion(image, 120, 0, 60, 73, 0, x, y + 3, 33);
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                break;
            case 3:
                DrawHelper.drawRegion(image, 120, 0, 60, 73, 8192, x, y + 3, 33);
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                break;
            case 4:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Four 80-by-138 cells over the figure; ends at frame 16.
     */
    private void drawBigBurst(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(32)) == null)
        {
            return;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 80, 138, this.flip, x, y, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 80, 0, 80, 138, this.flip, x, y, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 160, 0, 80, 138, this.flip, x, y, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 240, 0, 80, 138, this.flip, x, y, 33);
                break;
            case 4:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Used by states 22 and 33. Six 75-pixel cells offset 15 pixels to the side (left unless flip
     * is 8192) and 10 down; ends at frame 20.
     */
    private void drawPulse(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(33)) == null)
        {
            return;
        }

        int direction = -1;
        if (this.flip == 8192)
        {
            direction = 1;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 75, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 150, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 225, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 4:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 300, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 5:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 375, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 6:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * State 34: the first four cells and offsets of drawPulse's sheet, ending at frame 16.
     */
    private void drawRing(int x, int y)
    {
        PngImage image;
        if ((image = SpriteCache.getSprite(33)) == null)
        {
            return;
        }

        int direction = -1;
        if (this.flip == 8192)
        {
            direction = 1;
        }

        switch (this.frame / 2 - 4)
        {
            case 0:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 0, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 1:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 75, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 2:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 150, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 3:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
                DrawHelper.drawRegion(image, 225, 0, 75, 84, this.flip, x + direction * 15, y + 10, 33);
                break;
            case 4:
                this.state = 99;
                this.frame = 0;
                break;
            default:
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
        }

        ++this.frame;
    }

    /**
     * Waits eight draws with the figure still, then runs the same 0, 3, 6, 9, 6, 3 pixel shuffle
     * as drawWalk but with the opposite sign: with flip 8192 it moves left, otherwise right.
     */
    private void drawRetreat(int x, int y)
    {
        // step is taken before frame is incremented and is negative for the first eight draws,
        // which the step >= 0 tests send to the plain figure.
        int step = this.frame - 8;
        if (this.flip == 8192)
        {
            if (step >= 0 && step < 3)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x - step * 3, y, this.flip);
            }
            else if (step >= 0 && step < 6)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x - (3 - step % 3) * 3, y, this.flip);
            }
            else
            {
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
            }

            ++this.frame;
        }
        else
        {
            if (step >= 0 && step < 3)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x + step * 3, y, this.flip);
            }
            else if (step >= 0 && step < 6)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x + (3 - step % 3) * 3, y, this.flip);
            }
            else
            {
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
            }

            ++this.frame;
        }

        DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
        DrawHelper.drawFramedRect(x - ScreenLayout.rowHeight / 2 - 1, y + 4, ScreenLayout.rowHeight + 2, 3, 1, 16777215, 0);
        DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 1, this.hpBarWidth, 1, 16711680);
        DrawHelper.fillRect(x - ScreenLayout.rowHeight / 2, y + 5, this.mpBarWidth, 1, 43008);
        // Frame 14 gives step 6, draws the plain figure and then ends, so the retreat lasts 15
        // draws and goes straight to idle rather than to state 99, leaving any pending damage and
        // bonus in place.
        if (step >= 6)
        {
            this.state = -1;
            this.frame = 0;
        }
    }

    /**
     * State 99: floats the summed damage and bonus upward from the unit, then clears both and
     * returns to idle.
     */
    private void drawFloatingText(int x, int y)
    {
        // With nothing to show the unit goes straight back to idle, and no figure is painted on
        // this one draw.
        if (this.damage == 0 && this.bonus == 0)
        {
            this.state = -1;
            this.frame = 0;
        }
        else
        {
            // The figure stays visible while either value is positive; when neither is positive it
            // blinks, shown for two draws and hidden for two, since frame / 2 % 2 runs 0, 0, 1, 1.
            if (this.damage > 0 || this.bonus > 0 || this.frame / 2 % 2 == 0)
            {
                Sprites.drawFrameMasked(this.flags, this.look, x, y, this.flip);
            }

            // frame << 1 is frame * 2, so each number rises 2 pixels per draw: the damage starts
            // at y - 20 and reaches y - 52 at frame 16, and the bonus line sits 15 pixels above
            // it.
            if (this.damage != 0)
            {
                DrawHelper.drawNumber(this.damage, Sprites.blueRedNumberImages, x, y - 20 - (this.frame << 1), 17);
            }

            if (this.bonus != 0)
            {
                DrawHelper.drawNumber(this.bonus, Sprites.blueBlueNumberImages, x, y - 35 - (this.frame << 1), 17);
            }

            ++this.frame;
            // From a start of 0, frame reaches 17 after the seventeenth draw and the totals are
            // cleared, so the next applyHit starts summing from zero.
            if (this.frame > 16)
            {
                this.damage = 0;
                this.bonus = 0;
                this.state = -1;
                this.frame = 0;
            }
        }
    }
}
