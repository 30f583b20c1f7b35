package unnamed;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

// The third language's entry: opens the language selection for slot 3
public final class SecondLanguageClickListener extends LanguageChangeClickListener {

    public SecondLanguageClickListener(
	    DailyTextPreferencesActivity activity) {
	// Slot 3 replaces the default slot 2 of LanguageChangeClickListener.
	super(activity, 3);
    }
}
