package unnamed;

import core.ScreenLayout;

public final class SlotSelectScreen
extends ScreenBase {
    private Unit[] slots;
    private int cursor;
    private int mode;

    public SlotSelectScreen(Unit[] arrunit) {
        super(1);
        this.slots = arrunit;
    }

    public final boolean hasMatches(int n) {
        this.mode = n;
        if (n == 0) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 5) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() == 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 7) {
            this.cursor = 0;
            while (this.cursor < 8) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 1) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 6) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() == 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 8) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4 && this.slots[this.cursor].getHpBarWidth() > 0) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        if (n == 9) {
            this.cursor = 8;
            while (this.cursor < 16) {
                if (this.slots[this.cursor] != null && this.slots[this.cursor].getFlags() != 4) {
                    return true;
                }
                ++this.cursor;
            }
            return false;
        }
        return false;
    }

    public final Unit getSelectedSlot() {
        return this.slots[this.cursor];
    }

    public final void onStopAll() {
        if (GameScreen.getPage(2) != null) {
            return;
        }
        if (this.slots[this.cursor] == null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] == null) continue;
                this.cursor = i;
                break;
            }
        }
        WorldMap.drawTiles();
        int n = ScreenBase.getPanelWidth() / 7;
        SlotSelectScreen.drawPanel(0, ScreenBase.getPanelHeight() - n - ScreenBase.getFooterHeight(), ScreenBase.getPanelWidth(), n + ScreenBase.getFooterHeight());
        SlotSelectScreen.drawTealPanel(6, ScreenBase.getPanelHeight() - n - ScreenBase.getFooterHeight() + 6, ScreenBase.getPanelWidth() - 12, n - 12);
        for (int j = 0; j < this.slots.length; ++j) {
            if (this.slots[j] == null) continue;
            if (this.cursor == j) {
                this.slots[j].getSprite().draw(ScreenBase.getPanelWidth() / 2, ScreenBase.getPanelHeight() - n - ScreenBase.getFooterHeight() + 6 + (n - 12) / 2, 3, true);
                continue;
            }
            this.slots[j].draw(ScreenLayout.pointLayout[j][0], ScreenLayout.pointLayout[j][1], false);
        }
        // the selected slot is drawn last so it lies on top
        if (this.slots[this.cursor] != null) {
            this.slots[this.cursor].draw(ScreenLayout.pointLayout[this.cursor][0], ScreenLayout.pointLayout[this.cursor][1], true);
        }
        SlotSelectScreen.drawFooter("\u043e\u0431\u0449\u0435\u043d\u0438\u0435", "\u0432\u044b\u0431\u043e\u0440", "\u043d\u0430\u0437\u0430\u0434");
    }

    public final void onStage1() {
        int n;
        if (this.mode == 0) {
            n = this.cursor - 1;
            while (n >= 0) {
                if (this.slots[n] != null && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 5) {
            n = this.cursor - 1;
            while (n >= 0) {
                if (this.slots[n] != null && this.slots[n].getFlags() == 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 7) {
            n = this.cursor - 1;
            while (n >= 0) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 1) {
            n = this.cursor - 1;
            while (n >= 8) {
                if (this.slots[n] != null && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 6) {
            n = this.cursor - 1;
            while (n >= 8) {
                if (this.slots[n] != null && this.slots[n].getFlags() == 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 8) {
            n = this.cursor - 1;
            while (n >= 8) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
        if (this.mode == 9) {
            n = this.cursor - 1;
            while (n >= 8) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4) {
                    this.cursor = n;
                    break;
                }
                --n;
            }
            return;
        }
    }

    public final void onStage2() {
        int n;
        if (this.mode == 0) {
            n = this.cursor + 1;
            while (n < 8) {
                if (this.slots[n] != null && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 5) {
            n = this.cursor + 1;
            while (n < 8) {
                if (this.slots[n] != null && this.slots[n].getFlags() == 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 7) {
            n = this.cursor + 1;
            while (n < 8) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 1) {
            n = this.cursor + 1;
            while (n < 16) {
                if (this.slots[n] != null && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 6) {
            n = this.cursor + 1;
            while (n < 16) {
                if (this.slots[n] != null && this.slots[n].getFlags() == 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 8) {
            n = this.cursor + 1;
            while (n < 16) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4 && this.slots[n].getHpBarWidth() > 0) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
        if (this.mode == 9) {
            n = this.cursor + 1;
            while (n < 16) {
                if (this.slots[n] != null && this.slots[n].getFlags() != 4) {
                    this.cursor = n;
                    break;
                }
                ++n;
            }
            return;
        }
    }

    public final void onPair(int n, int n2) {
        // hit-test each slot's cell; tapping the already selected slot confirms it
        for (int i = 0; i < this.slots.length; ++i) {
            int n3 = 0;
            int n4 = 0;
            if (i < 8) {
                if (i % 2 == 0) {
                    n3 = ScreenLayout.pointLayout[i][0];
                    n4 = ScreenLayout.pointOffsetX / 2;
                } else {
                    n3 = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                    n4 = ScreenLayout.pointOffsetX;
                }
            } else if (i % 2 == 0) {
                n3 = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                n4 = ScreenLayout.pointOffsetX / 2;
            } else {
                n3 = ScreenLayout.pointLayout[i][0] - ScreenLayout.pointOffsetX / 2;
                n4 = ScreenLayout.pointOffsetX;
            }
            int n5 = ScreenLayout.pointLayout[2][1] - ScreenLayout.pointLayout[0][1];
            int n6 = ScreenLayout.pointLayout[i][1] - n5;
            if (n < n3 || n > n3 + n4 || n2 < n6 || n2 > n6 + n5) continue;
            if (this.slots[i] != null) {
                int n7 = i;
                boolean bl = false;
                if (this.slots[n7] != null) {
                    bl = this.mode == 4 ? true : (this.mode == 0 ? n7 < this.slots.length / 2 : (this.mode == 5 ? n7 < this.slots.length / 2 && this.slots[n7].getFlags() == 4 : (this.mode == 7 ? n7 < this.slots.length / 2 && this.slots[n7].getFlags() != 4 : (this.mode == 1 ? n7 >= this.slots.length / 2 : (this.mode == 6 ? n7 >= this.slots.length / 2 && this.slots[n7].getFlags() == 4 : (this.mode == 8 ? n7 >= this.slots.length / 2 && this.slots[n7].getFlags() != 4 : (this.mode == 9 && (n7 >= this.slots.length / 2 && this.slots[n7].getFlags() != 4))))))));
                }
                if (bl) {
                    if (this.cursor == i) {
                        GameScreen.requestAction10();
                    } else {
                        this.cursor = i;
                    }
                }
            }
            return;
        }
        SlotSelectScreen.handleFooterTap(n, n2);
    }
}
