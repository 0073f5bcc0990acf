/*
 * An EditText carrying a required flag. Marking the field optional appends a bracketed suffix,
 * read from a string resource, to its current hint.
 */
package ly.sent.Notify.customViews;

import android.annotation.TargetApi;
import android.os.Build;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NALoginTextView extends EditText
{
    private Boolean isRequired;

    /**
     * Instances built in code start optional, while those inflated from XML start required.
     * Constructors set the flag directly and never touch the hint.
     */
    public NALoginTextView(Context context) {
        super(context);
        isRequired = false;
    }

    public NALoginTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        isRequired = true;
    }

    public NALoginTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        isRequired = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NALoginTextView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        isRequired = true;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
        // Example: a hint "Phone" becomes "Phone (x)", where x is the resource's text. Passing
        // true leaves the hint as it is.
        if (!this.isRequired) {
           this.setHint(String.format("%s (%s)", this.getHint().toString(), this.getResources().getText(2131165357)));
        }
    }

    public Boolean getIsRequired() {
        return isRequired;
    }
}
