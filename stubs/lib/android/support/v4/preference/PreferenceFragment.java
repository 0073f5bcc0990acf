// Stand-in for android.support.v4.preference.PreferenceFragment of the unofficial
// support-v4-preferencefragment library (not served by any registry): a support Fragment that,
// like the library, drives a framework PreferenceManager by reflection and binds its
// PreferenceScreen to the ListView of layout preference_list_fragment. Only the members the app
// calls are here.
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.preferencefragment.R$layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private boolean mHavePrefs;
    private boolean mInitDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            mPreferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R$layout.preference_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop", new Class[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy", new Class[0]);
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        if ((Boolean) invoke("setPreferences", new Class[] {PreferenceScreen.class}, preferenceScreen) && preferenceScreen != null) {
            mHavePrefs = true;
            if (mInitDone) {
                // Binds immediately; the library, like the framework PreferenceFragment, posts the
                // bind to a handler, so it runs on a later turn of the main looper.
                bindPreferences();
            }
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invoke("getPreferenceScreen", new Class[0]);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        setPreferenceScreen((PreferenceScreen) invoke("inflateFromResource",
                new Class[] {Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen()));
    }

    public Preference findPreference(CharSequence key) {
        if (mPreferenceManager == null) {
            return null;
        }
        return mPreferenceManager.findPreference(key);
    }

    public ListView getListView() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    private void bindPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.bind(getListView());
        }
    }

    private Object invoke(String name, Class[] types, Object... args) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(mPreferenceManager, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
