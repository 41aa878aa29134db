package app.account;

/** What ChoiceCheckedListener calls with the chosen term (or null): ProfileSaveAction of a variation kind. */
public interface VariationSelectionCallback {
    Object g(Object term);
}
