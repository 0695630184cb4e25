package com.f4c.base.framework.lenoveUI.sleepF8;

/**
 * Role of a point in a sleep block. The index is the band's type code (0 start, 1 entry, 3 end);
 * SleepAlgorithmF8 orders points of equal time by it, start before entry before end.
 */
public enum DSBLESleepBlockType {
    /**
     * The codes skip 2, so use getIndex for the band code, not ordinal(): end has ordinal 2 but
     * index 3.
     */
    start(0), entry(1), end(3);

    private final int index;

    DSBLESleepBlockType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
