/*
 * Holds the fixed content of one walkthrough card: string and drawable resource ids plus bottom,
 * left and right image margins in dp, set once in the constructor and only read through getters.
 */
package com.altenex.myfinances.walkthrough;

public class WalkthroughCardSettings {

    private int titleStringRes;
    private int imageDrawable;
    private int marginBottomDp;
    private int marginLeftDp;
    private int marginRightDp;

    /**
     * Margin arguments are in dp, not pixels; the display converts them when applying them.
     */
    public WalkthroughCardSettings(int titleStringRes, int imageDrawable, int marginBottom, int marginLeft, int marginRight)
    {
        this.titleStringRes = titleStringRes;
        this.imageDrawable = imageDrawable;
        this.marginBottomDp = marginBottom;
        this.marginLeftDp = marginLeft;
        this.marginRightDp = marginRight;
    }

    public int getTitleStringRes() {
        return titleStringRes;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getMarginBottomDp() {
        return marginBottomDp;
    }

    public int getMarginLeftDp() {
        return marginLeftDp;
    }

    public int getMarginRightDp() {
        return marginRightDp;
    }
}
