/*
 * Handles a change of the checked radio button. It restyles all option buttons, finds the checked
 * button's position in choices, and passes the variation term at that same position to onSelect,
 * or null when no button matches. Choices and attribute.terms must line up index for index.
 */
package app.account;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.store.VariationAttribute;
import app.store.VariationTerm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChoiceCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    public final kotlin.jvm.functions.Function1 onSelect;
    public final List choices;
    public final Context context;
    public final float textSize;
    public final VariationAttribute attribute;

    @Override
    public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
        // Restyling runs on every change, before the lookup, even when no button matches
        // checkedId.
        OptionButtonStyle.styleOptionButtons((ArrayList) this.choices, this.textSize, this.context);
        // Index of the checked button, or -1 when none matches.
        Iterator iterator = this.choices.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (((RadioButton) iterator.next()).getId() == checkedId) {
                break;
            }
            index++;
        }
        Number number = index;
        VariationTerm term = null;
        if (index < 0) {
            number = null;
        }
        if (number != null) {
            int intValue = number.intValue();
            // Example: the third button checked gives index 2, so terms.get(2) is sent; if terms
            // is shorter than choices, this get throws.
            term = (VariationTerm) this.attribute.terms.get(intValue);
        }
        // onSelect receives null when checkedId is -1 or belongs to no button in choices.
        this.onSelect.invoke(term);
    }

    public ChoiceCheckedListener(ProfileSaveAction onSelect, ArrayList choices, float textSize, Context context, VariationAttribute attribute) {
        this.onSelect = onSelect;
        this.choices = choices;
        this.textSize = textSize;
        this.context = context;
        this.attribute = attribute;
    }
}
