/*
 * Node of a two-level tree for the About list. A group is built with only a header and holds child
 * rows, and a row carries a header, an optional subheader and the AboutApplicationIdentifier that
 * handleClick dispatches on. The child list is created lazily on the first addChild, so a node
 * that never received a child returns null from getItems.
 */
package com.altenex.myfinances.information.about;

import java.util.ArrayList;

public class AboutApplicationItem {
    private String subHeader;
    private String header;

    private ArrayList<AboutApplicationItem> items;
    private AboutApplicationIdentifier identifier;

    //region {Constructor}

    public AboutApplicationItem(String header) {
        this.header = header;
    }

    /**
     * Chains to the header-only constructor, then sets the row fields. subHeader may be null for
     * rows without a second line.
     */
    public AboutApplicationItem(String header, String subHeader, AboutApplicationIdentifier identifier) {
        this(header);
        this.subHeader = subHeader;
        this.identifier = identifier;
    }

    //endregion

    //region {Getter/Setter}

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSubHeader() {
        return subHeader;
    }

    public void setSubHeader(String subHeader) {
        this.subHeader = subHeader;
    }

    public AboutApplicationIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(AboutApplicationIdentifier identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored list itself, or null for a leaf, so callers that index into it must allow
     * for null.
     */
    public ArrayList<AboutApplicationItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AboutApplicationItem> items) {
        this.items = items;
    }

    //endregion

    //region {Helper}

    public void addChild(AboutApplicationItem item) {
        // The list is created on first use, so only nodes given children allocate one, and leaves
        // keep null.
        if (this.items == null) {
            this.items = new ArrayList<AboutApplicationItem>();
        }
        this.items.add(item);
    }

    //endregion
}
