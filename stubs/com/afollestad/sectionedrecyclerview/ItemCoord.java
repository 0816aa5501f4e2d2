package com.afollestad.sectionedrecyclerview;

/**
 * Stand-in for com.afollestad:sectioned-recyclerview's ItemCoord: an item's section and its place
 * in that section.
 */
public class ItemCoord {
    private final int section, relativePos;

    ItemCoord(int section, int relativePos) {
        this.section = section;
        this.relativePos = relativePos;
    }

    public int section() {
        return section;
    }

    public int relativePos() {
        return relativePos;
    }
}
