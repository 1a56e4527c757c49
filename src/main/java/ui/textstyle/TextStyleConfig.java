/*
 * Holds immutable settings for styling TextView subclasses and applying a custom font: an enabled
 * flag, whether the SDK level qualifies, a font path, the attribute id for a font path, and a map
 * from view class to a default style attribute. getInstance builds one shared instance from a
 * default Builder on its first call. The style map starts from platform defaults for common
 * widgets, and Builder entries replace them for the same class.
 */
package ui.textstyle;

import android.os.Build;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextStyleConfig {
    /**
     * Keys are exact classes, so a HashMap lookup for a subclass such as a custom Button misses
     * unless the caller walks up the class hierarchy.
     */
    private static final Map<Class<? extends TextView>, Integer> defaultStyles = new HashMap<>();
    private static TextStyleConfig instance;
    private final boolean customFontEnabled;
    private final boolean enabled;
    private final String fontPath;
    private final boolean sdkSupported;
    private final Map<Class<? extends TextView>, Integer> viewStyles;
    private final int fontAttrId;

    public static class Builder {
        private int fontAttrId;
        private boolean customFontEnabled;
        private boolean enabled;
        private String fontPath;
        private boolean sdkSupported;
        private Map<Class<? extends TextView>, Integer> viewStyles;

        public Builder() {
            this.viewStyles = new HashMap<>();
            // True on API 11 and above; a device on API 10 gets false.
            this.sdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
            this.enabled = true;
            this.fontAttrId = FontResources.Attr.fontPath;
            this.customFontEnabled = false;
            this.fontPath = null;
        }
    }

    static {
        defaultStyles.put(TextView.class, android.R.attr.textViewStyle);
        defaultStyles.put(Button.class, android.R.attr.buttonStyle);
        defaultStyles.put(EditText.class, android.R.attr.editTextStyle);
        defaultStyles.put(AutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        // Mapped to the same style attribute as AutoCompleteTextView.
        defaultStyles.put(MultiAutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        defaultStyles.put(CheckBox.class, android.R.attr.checkboxStyle);
        defaultStyles.put(RadioButton.class, android.R.attr.radioButtonStyle);
        defaultStyles.put(ToggleButton.class, android.R.attr.buttonStyleToggle);
    }

    /**
     * Lazily created on the first call; every later call returns that same instance.
     */
    public static TextStyleConfig getInstance() {
        if (instance == null) {
            instance = new TextStyleConfig(new Builder());
        }
        return instance;
    }

    protected TextStyleConfig(Builder builder) {
        this.customFontEnabled = builder.customFontEnabled;
        this.fontPath = builder.fontPath;
        this.fontAttrId = builder.fontAttrId;
        this.sdkSupported = builder.sdkSupported;
        this.enabled = builder.enabled;
        // Builder-specific styles override the defaults
        Map<Class<? extends TextView>, Integer> holder = new HashMap<>(defaultStyles);
        holder.putAll(builder.viewStyles);
        // Wrapped so code using getViewStyles cannot change it; a put throws
        // UnsupportedOperationException.
        this.viewStyles = Collections.unmodifiableMap(holder);
    }

    public String getFontPath() {
        return this.fontPath;
    }

    boolean isCustomFontEnabled() {
        return this.customFontEnabled;
    }

    public boolean isSdkSupported() {
        return this.sdkSupported;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Package-private; contains every default entry, with builder entries in place of defaults for
     * the same class.
     */
    Map<Class<? extends TextView>, Integer> getViewStyles() {
        return this.viewStyles;
    }

    public int getFontAttrId() {
        return this.fontAttrId;
    }
}
