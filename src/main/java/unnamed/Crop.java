/*
 * Holds one planted crop read from a PacketBuffer and counts its remaining grow time down in real
 * time. updateTimer recomputes the growth stage and flags the labels for rebuilding. render takes
 * images from the shared FarmScreen by stage, rebuilds labels only when flagged, and draws labels,
 * crop and marks anchored at the bottom centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Crop
{
    int slot;
    private int stage;
    String name;
    private int imageId;
    /**
     * Per-mark codes drawn beside the crop: 1 draws the worm image, 2 the weed image, and any
     * other value draws nothing.
     */
    byte[] marks = new byte[3];
    private long growTime;
    /**
     * Remaining grow time in milliseconds, clamped at zero by updateTimer; growTime is the full
     * duration it is measured against.
     */
    long timeLeft;
    int yieldCount;
    private int yieldMax;
    private String[] labels = new String[3];
    private boolean dirty = false;
    private FarmScreen farmScreen;
    private long lastUpdate;

    public Crop(FarmScreen farmScreen, PacketBuffer r)
    {
        this.farmScreen = farmScreen;
        // These reads consume the buffer in sequence, so their order must not change; Farm reads
        // several crops back to back from the same buffer.
        this.imageId = r.readByte();
        this.name = r.readUtf16();
        this.slot = r.readByte();
        this.growTime = r.readLong();
        this.timeLeft = r.readLong();
        this.yieldCount = r.readShort();
        this.yieldMax = r.readShort();
        for (int i = 0; i < this.marks.length; i++)
        {
            this.marks[i] = r.readByte();
        }
        // Backdating by one second lets the very first updateTimer call pass its one-second check
        // and fill the labels at once.
        this.lastUpdate = System.currentTimeMillis() - 1000L;
        // growth stage derived from the share of time still remaining
        this.stage = this.stage();
    }

    /**
     * Maps remaining time to a stage, e.g. growTime 100 with timeLeft 100, 60, 30, 0 gives 3-4=-1,
     * 3-2=1, 3-1=2 and 3-0=3; a timeLeft above growTime gives lower negatives, which render treats
     * like 0.
     */
    private int stage()
    {
        // A non-positive duration would divide by zero below, so it counts as fully grown.
        if (this.growTime <= 0L)
        {
            return 3;
        }
        return (int)(3L - (this.timeLeft << 2) / this.growTime);
    }

    public final void updateTimer(long timestamp)
    {
        // Ticks at most once per second; shorter gaps leave lastUpdate untouched, so they add up
        // until a full second has passed.
        if (timestamp - this.lastUpdate >= 1000L)
        {
            this.timeLeft -= timestamp - this.lastUpdate;
            if (this.timeLeft < 0L)
            {
                this.timeLeft = 0L;
            }
            this.stage = this.stage();
            this.lastUpdate = timestamp;

            // Only this flag lets render rebuild the label texts, so the labels stay empty until
            // the first tick.
            this.dirty = true;
        }
    }

    public final boolean render(int x, int y, boolean showStatus)
    {
        PngImage image = null;
        if (this.stage <= 0)
        {
            image = this.farmScreen.seedlingImage;
        }
        else if (this.stage == 1)
        {
            int imageIndex;
            // Stage 1 shares one image per group of six ids, clamped into the array, e.g. imageId
            // 14 uses index 2.
            if ((imageIndex = this.imageId / 6) >= this.farmScreen.cropImages.length)
            {
                imageIndex = this.farmScreen.cropImages.length - 1;
            }
            if (imageIndex < 0)
            {
                imageIndex = 0;
            }
            image = this.farmScreen.cropImages[imageIndex];
        }
        else
        {
            // Stages 2 and 3 use a per-id image loaded lazily into the shared cache; a failed load
            // leaves the slot null, so the crop is not drawn and the load is retried on the next
            // render.
            if (this.imageId < 0 || this.imageId >= this.farmScreen.imageCache.length)
            {
                return false;
            }
            if (this.farmScreen.imageCache[this.imageId] == null)
            {
                try
                {
                    this.farmScreen.imageCache[this.imageId] = PngImage.load(new StringBuffer("/12/").append(this.imageId).append(".png").toString());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            image = this.farmScreen.imageCache[this.imageId];
        }
        if (image == null) return false;
        if (showStatus)
        {
            if (this.dirty)
            {
                this.dirty = false;
                this.labels[0] = this.name;
                // Only the largest nonzero unit is shown, e.g. 5,400,000 ms gives 1 hour and the
                // 30 minutes are dropped.
                int hours = (int)(this.timeLeft/3600000);
                int min = (int)(this.timeLeft%3600000/60000);
                final int sec= (int)(this.timeLeft%60000/1000);
                final StringBuffer timeText=new StringBuffer();
                if (hours > 0) {timeText.append(hours).append("часов").append(" осталось");}
                else if(min>0){ timeText.append(min).append("минут").append(" осталось");}
                else if(sec>0){ timeText.append(sec).append("секунд").append(" осталось");}
                else {timeText.append("растение готово");}
                this.labels[1]=timeText.toString();
                // The yield line appears once stage 3 is reached and is never cleared afterwards.
                if (this.stage == 3) {
                	this.labels[2] = new StringBuffer("выход").append(this.yieldCount).append("/").append(this.yieldMax).toString();
                }
            }

            int labelY = y - image.getHeight();
            // Labels stack upwards from the image top, last line first, and null lines are skipped
            // so no gap is left.
            for (int line = this.labels.length - 1; line >= 0; line--)
            {
                if (this.labels[line] != null)
                {
                    DrawHelper.drawOutlineString(this.labels[line], x, labelY, Graphics.BOTTOM | Graphics.HCENTER, 16776960, 0);
                    labelY -= DrawHelper.getFontHeight();
                }
            }
        }

        DrawHelper.drawImage(image, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < this.marks.length; i++)
        {
            if (this.marks[i] == 1)
            {
                // The three marks sit 20 px apart around x, and the middle one is drawn 10 px
                // lower.
                DrawHelper.drawImage(this.farmScreen.wormImage, x - 20 + i * 20, y + i % 2 * 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
            else if (this.marks[i] == 2)
            {
                DrawHelper.drawImage(this.farmScreen.weedImage, x - 20 + i * 20, y + i % 2 * 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        return false;
    }
}
