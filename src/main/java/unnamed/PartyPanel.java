/*
 * Shows the four magic card slots as a list, and lets a filled slot open in a detail view that
 * takes over drawing and input. The cards array is the same object as CharacterScreen's card
 * slots, so setCardSlot and clearCardSlot show up on the next draw. In the list, a fire press
 * opens the selected card; in the detail view, it sends the card's selected entry through
 * NetSender and shows a loading screen. Every detail-view branch also checks that the selected
 * slot is still filled, so a slot cleared while open falls back to list behaviour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Magic tab with four slots; a filled slot can be opened in a detail view.
 */
public final class PartyPanel extends ScreenBase {
    private InventoryMenu2[] cards;
    private int selectedCard;
    private int[][] layout;
    private boolean viewingDetail = false;

    public PartyPanel(InventoryMenu2[] cards) {
        super(0);
        this.cards = cards;
        // Entries 0..3 are the slot frames, stacked from y 32 in steps of 44; 4..7 are inner boxes
        // 20 pixels in and 8 down from them; 16 is the background.
        int[][] rects = new int[17][];
        rects[0] = new int[]{10, 32, 156, 38};
        rects[1] = new int[]{10, 76, 156, 38};
        rects[2] = new int[]{10, 120, 156, 38};
        rects[3] = new int[]{10, 164, 156, 38};
        rects[4] = new int[]{30, 40, 116, 22};
        rects[5] = new int[]{30, 84, 116, 22};
        rects[6] = new int[]{30, 128, 116, 22};
        rects[7] = new int[]{30, 172, 116, 22};
        rects[8] = new int[]{10, 32, 156, 170};
        rects[9] = new int[]{30, 40, 116, 22};
        rects[10] = new int[]{38, 64, 100, 20};
        rects[11] = new int[]{38, 86, 100, 20};
        rects[12] = new int[]{38, 108, 100, 20};
        rects[13] = new int[]{38, 130, 100, 20};
        rects[14] = new int[]{38, 152, 100, 20};
        rects[15] = new int[]{38, 174, 100, 20};
        rects[16] = new int[]{0, 26, 176, 194};
        layout = rects;
        scaleLayout(layout);
    }

    public final int getIndex() {
        return selectedCard;
    }

    public final void setIndex(int index) {
        this.selectedCard = index;
    }

    public final void onDraw() {
        drawPanel(layout[16][0], layout[16][1], layout[16][2], layout[16][3]);
        // The detail view returns early so the slot list is not drawn over the card.
        if (viewingDetail && cards[selectedCard] != null) {
            cards[selectedCard].onDraw();
            drawFooter("вернуться", "просмотр", "назад");
            return;
        }
        for (int i = 0; i < cards.length; i++) {
            drawPurplePanel(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
            if (cards[i] == null) {
                // An empty slot gets its inner box in one colour and no name; a filled slot gets
                // another colour plus the card's name centred on its frame.
                drawGoldPanel(layout[i + 4][0], layout[i + 4][1], layout[i + 4][2], layout[i + 4][3]);
            } else {
                drawRedPanel(layout[i + 4][0], layout[i + 4][1], layout[i + 4][2], layout[i + 4][3]);
                cards[i].getName().draw(layout[i][0] + layout[i][2] / 2, layout[i][1] + layout[i][3] / 2, Graphics.HCENTER | Graphics.VCENTER, true);
            }
            if (i == selectedCard) {
                drawCornerMarkers(layout[i + 4][0], layout[i + 4][1], layout[i + 4][2], layout[i + 4][3]);
            }
        }
        if (cards[selectedCard] != null) {
            drawFooter(null, "просмотр", "назад");
        } else {
            drawFooter(null, null, "назад");
        }
    }

    public final void onUp() {
        if (viewingDetail && cards[selectedCard] != null) {
            cards[selectedCard].onUp();
        } else {
            // Moving up stops at the first slot, while onDown wraps from the last slot back to the
            // first.
            selectedCard--;
            if (selectedCard < 0) {
                selectedCard = 0;
            }
        }
    }

    public final void onDown() {
        if (viewingDetail && cards[selectedCard] != null) {
            cards[selectedCard].onDown();
        } else if (selectedCard < cards.length - 1) {
            selectedCard++;
        } else {
            selectedCard = 0;
        }
    }

    /**
     * Only leaves the detail view; in the list this key does nothing.
     */
    public final void onLeftSoft() {
        if (viewingDetail) {
            viewingDetail = false;
        }
    }

    public final void onFire() {
        if (viewingDetail && cards[selectedCard] != null) {
            // Nothing is sent until the card reports a selection.
            if (cards[selectedCard].getSelected() != null) {
                NetSender.useCardSkill(cards[selectedCard].getCardIndex(), cards[selectedCard].getSelected().getSlot());
                LoadingScreen.showLoading(90000L);
            }
        } else if (cards[selectedCard] != null) {
            viewingDetail = true;
        }
    }

    public final void onTapSelected() {
        onFire();
    }

    public final void onPointer(int x, int y) {
        // In the list, a tap on a slot frame (edges included) selects it, and a second tap on the
        // already selected slot asks for a fire action; in both cases the footer is not checked.
        if (!viewingDetail || cards[selectedCard] == null) {
            for (int i = 0; i < 4; i++) {
                if (x >= layout[i][0] && x <= layout[i][0] + layout[i][2]
                        && y >= layout[i][1] && y <= layout[i][1] + layout[i][3]) {
                    if (selectedCard == i) {
                        GameScreen.requestFire();
                    } else {
                        selectedCard = i;
                    }
                    return;
                }
            }
        } else {
            // In the detail view the tap goes to the card and is then also checked against the
            // footer.
            cards[selectedCard].onPointer(x, y);
        }
        handleFooterTap(x, y);
    }
}
