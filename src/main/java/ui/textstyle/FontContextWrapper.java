package ui.textstyle;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out a layout inflater that gives every inflated TextView the font TextStyleConfig asks
 * for: the view's fontPath attribute, else the one of its class's default style, else the
 * configured default font when custom fonts are enabled. Views with no font path are left as
 * they are.
 */
public class FontContextWrapper extends ContextWrapper {
    /**
     * Shared by every wrapper and guarded by its own monitor in load(). Entries are never removed.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private LayoutInflater inflater;

    public static ContextWrapper wrap(Context base) {
        return new FontContextWrapper(base);
    }

    private FontContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Built once per wrapper from the base context's inflater. Passing this instead would
            // send LayoutInflater.from back into this method without end.
            if (inflater == null) {
                inflater = new FontLayoutInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    static View applyFont(View view, Context context, AttributeSet attrs) {
        TextStyleConfig config = TextStyleConfig.getInstance();
        // Non-TextViews, and every view while the config is off or the SDK is unsupported, come
        // back untouched.
        if (!(view instanceof TextView) || !config.isEnabled() || !config.isSdkSupported()) {
            return view;
        }
        // The view's own attributes come first. A 0 style means no default style is mixed in at
        // this step.
        String path = readFontPath(context, attrs, 0, config.getFontAttrId());
        if (path == null) {
            // With null attrs, only the class's default style is read.
            path = readFontPath(context, null, styleOf(view.getClass(), config), config.getFontAttrId());
        }
        if (path == null && config.isCustomFontEnabled()) {
            path = config.getFontPath();
        }
        Typeface typeface = path == null ? null : load(context, path);
        if (typeface != null) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }

    // The default style attribute of the nearest class TextStyleConfig knows, 0 for none.
    private static int styleOf(Class<?> type, TextStyleConfig config) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Integer style = config.getViewStyles().get(c);
            if (style != null) {
                return style;
            }
        }
        return 0;
    }

    private static String readFontPath(Context context, AttributeSet attrs, int defStyleAttr, int attrId) {
        // With neither source there is nothing of the view's to read, so the theme is not asked
        // either.
        if (attrs == null && defStyleAttr == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId}, defStyleAttr, 0);
        try {
            return a.getString(0);
        } finally {
            // In finally, so the TypedArray is recycled even when getString throws.
            a.recycle();
        }
    }

    // Typefaces are cached by path; a font missing from assets is skipped.
    private static Typeface load(Context context, String path) {
        synchronized (typefaces) {
            // The check and the put share one lock, so two threads never both create the same
            // font. A failed path is not cached and is tried again on each view.
            if (!typefaces.containsKey(path)) {
                try {
                    typefaces.put(path, Typeface.createFromAsset(context.getAssets(), path));
                } catch (RuntimeException e) {
                    return null;
                }
            }
            return typefaces.get(path);
        }
    }

    /**
     * Wraps whatever factory is installed (AppCompat's) so the views it creates get the font too;
     * views it leaves to the inflater get it in onCreateView.
     */
    private static class FontLayoutInflater extends LayoutInflater {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        FontLayoutInflater(LayoutInflater original, Context context) {
            super(original, context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones stay FontLayoutInflaters, so inflaters cloned for other contexts still apply
            // fonts.
            return new FontLayoutInflater(this, newContext);
        }

        @Override
        public void setFactory2(final Factory2 factory) {
            super.setFactory2(new Factory2() {
                @Override
                public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                    View view = factory.onCreateView(parent, name, context, attrs);
                    // A null from the wrapped factory is passed on, so the inflater falls back to
                    // onCreateView below, which applies the font itself.
                    return view == null ? null : applyFont(view, context, attrs);
                }

                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    View view = factory.onCreateView(name, context, attrs);
                    return view == null ? null : applyFont(view, context, attrs);
                }
            });
        }

        // The platform's own lookup of short tag names, as its phone inflater does.
        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // A ClassNotFoundException only means the next prefix is tried. If all three fail,
            // super tries its own prefix, and its exception propagates.
            for (String prefix : PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return applyFont(view, getContext(), attrs);
                    }
                } catch (ClassNotFoundException e) {
                    // tried with the next prefix
                }
            }
            return applyFont(super.onCreateView(name, attrs), getContext(), attrs);
        }
    }
}
