/*
 * The chapters of the handbook. BookContent fills each with its entries, and the contents page of
 * GuiBook lists them under the chapter's title, lang key sc.manual.chapter.<name in lower case>.
 */
package com.sc.manual;

import java.util.Locale;

/** A chapter of the handbook. */
public enum BookChapter {

    /** The world beyond the machines: the embassies, their flights and trade, and the Substrate's systems. */
    WORLD;

    /** The chapter's title. */
    public String title() {
        return Lang.tr("sc.manual.chapter." + name().toLowerCase(Locale.ROOT));
    }
}
