/*
 * Base preference screen that snapshots its preferences once and offers lookups by key, by summary
 * and by dependency. It also builds checkbox groups from summaries. Checkboxes whose summary
 * starts with "Group." or "RadioGroup." get listeners. When one box is checked, these listeners
 * uncheck the others in groupedKeys that share its summary prefix. The static bVisible flag is
 * true from onResume to onPause.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Adapter;

import java.util.ArrayList;

public class PreferenceActivityEx extends PreferenceActivity {
	/**
	 * List of preferences with bulk setters. Each setter applies the same call to every element in
	 * order, and does nothing on an empty list.
	 */
	public class Preferences extends ArrayList<Preference> {
		private static final long serialVersionUID = -4096590765382684214L;

		public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setOnPreferenceChangeListener(onPreferenceChangeListener);
			}
		}
		public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener onPreferenceClickListener) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setOnPreferenceClickListener(onPreferenceClickListener);
			}
		}
		public void setEnabled(boolean enabled) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setEnabled(enabled);
			}
		}
		public void setSelectable(boolean selectable) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setSelectable(selectable);
			}
		}
		public void setDependency(String dependencyKey) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setDependency(dependencyKey);
			}
		}
		public void setShouldDisableView(boolean shouldDisableView) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setShouldDisableView(shouldDisableView);
			}
		}
		public void setTitle(String title) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setTitle(title);
			}
		}
		public void setSummary(String summary) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setSummary(summary);
			}
		}
		public void appendSummary(String summary) {
			for (int i=0;i<this.size();i++) {
				this.get(i).setSummary(this.get(i).getSummary() + summary);
			}
		}
		public void appendSummaryOn(String summary) {
			for (int i=0;i<this.size();i++) {
				// Compares the exact class, so subclasses of CheckBoxPreference are skipped, as
				// are all other preference types.
				if (this.get(i).getClass() == CheckBoxPreference.class) {
					((CheckBoxPreference) this.get(i)).setSummaryOn(((CheckBoxPreference) this.get(i)).getSummaryOn() + summary);
				}
			}
		}
		public void appendSummaryOff(String summary) {
			for (int i=0;i<this.size();i++) {
				if (this.get(i).getClass() == CheckBoxPreference.class) {
					((CheckBoxPreference) this.get(i)).setSummaryOff(((CheckBoxPreference) this.get(i)).getSummaryOff() + summary);
				}
			}
		}
		
	}

public static final String RADIO_GROUP = "RadioGroup.";
public static final String GROUP = "Group.";
public Preferences groupedKeys = new Preferences();
public Preferences keys = new Preferences();
private boolean bSetup = false;
/**
 * Fills keys only on the first call. Preferences added to the screen later are not picked up.
 */
public void setupKeys() {
	if (bSetup != true) {
		bSetup = true;
		keys = getAll();
	}
}
public static boolean bVisible = false;
@Override
protected void onPause() {
	bVisible = false;
	super.onPause();
}
@Override
protected void onResume() {
	bVisible = true;
	super.onResume();
}
public void addCheckBoxRadioGroups() {
	addGroups(RADIO_GROUP,clCheckBoxRadioGroupAction);
}
public void addCheckBoxGroups() {
	addGroups(GROUP,clCheckBoxGroupAction);
}
/**
 * Returns the first preference whose key matches exactly, skipping those without a key. Returns
 * null when none matches.
 */
Preference findKey(String key) {
	setupKeys();
	Preference preference = null;
	for (int i=0;i<keys.size();i++) {
		if (keys.get(i).hasKey()) {
			if (keys.get(i).getKey().contentEquals(key)) {
				preference = keys.get(i);
				break;
			}
		}
	}
	return preference;
}
/**
 * Skips preferences with no summary. With startsWith true, "Group." matches the summary
 * "Group.Colors"; with false, only an exact summary matches.
 */
public Preferences getAllWithSummary(String summary, boolean startsWith) {
	Preferences preferences = new Preferences();
	setupKeys();
	for (int i=0;i<keys.size();i++) {
		if (keys.get(i).getSummary() != null) {
			if (startsWith) {
				if (keys.get(i).getSummary().toString().startsWith(summary)) {
						preferences.add(keys.get(i));
				}
			} else {
				if (keys.get(i).getSummary().toString().contentEquals(summary)) {
					preferences.add(keys.get(i));
				}
			}
		}
	}
	return preferences;
}
public Preferences getAllWithDependency(Preference preference) {
	return getAllWithDependency(preference.getKey());
}
/**
 * Returns an empty list for a null dependency or when no preference declares that dependency.
 */
public Preferences getAllWithDependency(String dependency) {
	Preferences preferences = new Preferences();
	setupKeys();
	if (dependency != null) {
		for (int i=0;i<keys.size();i++) {
			if (keys.get(i).getDependency() != null) {
				if (keys.get(i).getDependency().contentEquals(dependency)) {
					preferences.add(keys.get(i));
				}
			}
		}
	}
	return preferences;
}
/**
 * Lists whatever the preference screen's root adapter reports, casting each item to Preference.
 */
private PreferenceActivityEx.Preferences getAll() {
	PreferenceActivityEx.Preferences preferences = new PreferenceActivityEx.Preferences();
	PreferenceScreen screen;
	Adapter ada;
	screen = getPreferenceScreen();
	ada = screen.getRootAdapter();
	for(int i = 0; i < ada.getCount(); i++) {
		preferences.add((Preference) ada.getItem(i));
	}
	return preferences;
}
/**
 * iGroups marks where this call's entries begin, so only the newly added ones get groupListener.
 * Example: if "Group." added 3 entries, the "RadioGroup." call starts at index 3. Calling twice
 * with the same prefix adds the same preferences again.
 */
public void addGroups(String group, Preference.OnPreferenceChangeListener groupListener) {
	Preferences g;
	int iGroups = groupedKeys.size();
	g = getAllWithSummary(group,true);
	groupedKeys.addAll(g);
	for (int i=iGroups;i<groupedKeys.size();i++) {
		groupedKeys.get(i).setOnPreferenceChangeListener(groupListener);
	}
}
public Preference.OnPreferenceChangeListener clCheckBoxGroupAction = new Preference.OnPreferenceChangeListener() {
	// isChecked still holds the state before the tap. A box going from checked to unchecked is
	// allowed as is. A box being checked first unchecks every grouped box whose summary starts
	// with its own summary, itself included, and then lets its new value through.
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (((CheckBoxPreference)preference).isChecked()) {
			DLog.d("clCheckBoxGroupAction","isChecked() == true, return true");
			return true;
		}
		DLog.d("clCheckBoxGroupAction","isChecked() == false, return true");
		checkKeysBySummary(false,preference.getSummary().toString(),true);
		return true;
	}
};
public Preference.OnPreferenceChangeListener clCheckBoxRadioGroupAction = new Preference.OnPreferenceChangeListener() {
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Differs from the group action only when the box is already checked: it returns false, so
		// a tap cannot leave the group with nothing checked.
		if (((CheckBoxPreference)preference).isChecked()) {
			DLog.d("clCheckBoxRadioGroupAction","isChecked() == true, return false");
			return false;
		}
		DLog.d("clCheckBoxRadioGroupAction","isChecked() == false, return true");
		checkKeysBySummary(false,preference.getSummary().toString(),true);
		return true;
	}
};
/**
 * Casts each grouped preference to CheckBoxPreference and reads its summary. Entries came in
 * through getAllWithSummary with a non-null summary, so this holds unless a summary is later set
 * to null.
 */
public void checkKeysBySummary(boolean check, String summary, boolean startsWith) {
	for (int i=0;i<groupedKeys.size();i++) {
		if (startsWith) {
			if (groupedKeys.get(i).getSummary().toString().startsWith(summary)) {
				((CheckBoxPreference)groupedKeys.get(i)).setChecked(check);
			}
		} else {
			if (groupedKeys.get(i).getSummary().toString().contentEquals(summary)) {
					((CheckBoxPreference)groupedKeys.get(i)).setChecked(check);
			}
		}
	}
}

}
