package ui.textstyle;

import com.elabdev.freemusic.R;

/**
 * The resource ids the text style code reads, handed on from the app's generated R.
 */
public final class FontResources {

    /**
     * Holds only ids. Nothing here reads or resolves attributes.
     */
    public static final class Attr {
        /** The view attribute naming a font file under assets/ (res/values/attrs.xml). */
        public static final int fontPath = R.attr.fontPath;
    }
}
