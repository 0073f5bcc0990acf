/*
 * Builds the navigation drawer's menu as a list of NamedCounter entries, each given a label string
 * and a drawable resource id, and shows them through an IconTextAdapter that is handed this same
 * list. Taps are forwarded by position to the parent fragment as a DrawerItemListener. The list is
 * Home, Archive, an optional Login entry, then Settings. Login appears only when the current
 * user's phone number is not a valid mobile number. A sticky anonymous-to-registered LoginEvent
 * received while started rebuilds the list, so Login can drop out.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.R;

public class DrawerListFragment extends ListFragment {
    private ListView listView;
    private IconTextAdapter adapter;
    private DrawerItemListener listener;
    private ArrayList<NamedCounter> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater rather than the one passed in; attachToRoot is
        // false because the fragment manager adds the returned view itself.
        return (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.drawer_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items must be loaded before the adapter is built, because the adapter is handed this
        // same list. A recreated view loads them again, so the old ones are cleared first.
        items.clear();
        loadItems();
        adapter = new IconTextAdapter(getActivity(), items);
        listView = getListView();
        listView.setPadding(0, 20, 0, 20);
        listView.setDivider(null);
        listView.setSelector(R.drawable.navbar_item_background);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setClipToPadding(true);
        listView.setAdapter(adapter);

        // Null when this fragment has no parent; a parent that does not implement
        // DrawerItemListener makes this cast throw.
        listener = (DrawerItemListener)getParentFragment();

        refreshAdapter();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position indexes items directly, since the adapter shows that same list in the same
        // order.
        if (listener != null)
        {
            listener.onDrawerItemSelected(items.get(position));
        }
    }

    /**
     * Appends without clearing, so callers clear first, as onActivityCreated and onEvent both do;
     * otherwise every entry would appear twice.
     */
    private void loadItems()
    {
        NamedCounter item =  new NamedCounter(getResources().getString(R.string.menu_home));
        item.setCount(R.drawable.icn_home);
        items.add(item);


        NamedCounter itemSocial =  new NamedCounter(getResources().getString(R.string.menu_archive));
        itemSocial.setCount(R.drawable.icn_archive);
        items.add(itemSocial);

        //check if the user is using mobile or landline
        String login = ServiceLocator.getInstance().getCurrentUser().getPhoneNumber();
        // With no default region, libphonenumber only parses numbers in international form with a
        // leading plus; anything else throws NumberParseException, and the catch adds Login as
        // well.
        try {
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(login, null);
            PhoneNumberUtil.PhoneNumberType type = PhoneNumberUtil.getInstance().getNumberType(number);

            // Login is added when the number fails validation or its type is anything other than
            // MOBILE or FIXED_LINE_OR_MOBILE; a valid FIXED_LINE number gives four entries, a
            // valid mobile number gives three.
            if(!PhoneNumberUtil.getInstance().isValidNumber(number) || (type != PhoneNumberUtil.PhoneNumberType.MOBILE && type != PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE))
            {
                NamedCounter itemLogin =  new NamedCounter(getResources().getString(R.string.new_menu_login));
                itemLogin.setCount(R.drawable.icn_log_in);
                items.add(itemLogin);
            }
        } catch (NumberParseException e) {
            NamedCounter itemLogin =  new NamedCounter(getResources().getString(R.string.new_menu_login));
            itemLogin.setCount(R.drawable.icn_log_in);
            items.add(itemLogin);

            AppLogger.logException(e);
        }

        NamedCounter itemSettings =  new NamedCounter(getResources().getString(R.string.menu_settings));
        itemSettings.setCount(R.drawable.icn_settings);
        items.add(itemSettings);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregister(this) in onStop; keep the two calls in matching lifecycle
        // callbacks. Sticky: a LoginEvent posted while the drawer was stopped (under the login
        // screen) is delivered here when it starts again.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    private void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Other login event types leave the list alone. Clearing and reloading re-runs the phone check
     * for the now-current user, and notifying the adapter is enough because it holds this same
     * list.
     */
    public void onEvent(LoginEvent event)
    {
        if (event.getLoginEventType() == LoginEventType.LOGIN_EVENT_TYPE_USER_ANON_TO_REG)
        {
            items.clear();
            loadItems();
            refreshAdapter();
        }
    }
}
