/*
 * Lets the user pick contacts from a searchable, fast-scrolling list and returns the selection to
 * the calling activity. onCreate reads the singleSelectionMode extra, builds a ContactsAdapter and
 * makes each row tap toggle its contact. The search view in the options menu switches the adapter
 * between a full load and a query search. onSaveSelections ends the screen with the adapter's
 * selected items under the "selected" extra.
 */
package com.brirodor.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.brirodor.base.domain.Contact;

public class ChooseContactsActivity extends BaseSubActivity implements SearchView.OnQueryTextListener {

    /**
     * Created in onCreate and then used by the click, search and save callbacks.
     */
    private ContactsAdapter contactsAdapter;
    private boolean singleSelectionMode = false;

    /**
     * Base-class hook that runs the parent's refresh and then reloads the adapter. The null check
     * covers calls that arrive before onCreate has built the adapter.
     */
    @Override
    protected void refreshContacts() {
        super.refreshContacts();
        if (contactsAdapter != null) {
            contactsAdapter.loadContacts(this);
        }
    }

    @Override
    protected String[] getRequiredPermissions()
    {
        // READ_CONTACTS is the only permission this screen declares as required.
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    protected int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so its views already exist while the base
        // onCreate runs.
        setContentView(R.layout.activity_choose_contacts);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing extra keeps the default of false, which lets several contacts be chosen.
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", singleSelectionMode);
        }

        // The lvContacts view in the layout must be an IndexableListView.
        IndexableListView lv = findViewById(R.id.lvContacts);

        // This must come before setAdapter. IndexableListView creates its indexer here, and
        // setAdapter only passes the adapter to an indexer that already exists.
        lv.setFastScrollEnabled(true);
        contactsAdapter = new ContactsAdapter(this);
        contactsAdapter.setSingleSelectionMode(singleSelectionMode);
        lv.setAdapter(contactsAdapter);
        // start fast scroller
        lv.setFastScrollEnabled(true);
        // set click listener
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // In single-selection mode the whole selection is cleared before the tapped
                // contact is toggled.
                if (singleSelectionMode) {
                    contactsAdapter.clearSelection();
                }
                Contact contact = (Contact) contactsAdapter.getItem(position);
                contact.toggle();
                // also update the view.
                ContactHolder holder = (ContactHolder) view.getTag();
                holder.getCheckBox().setChecked(contact.isSelected());
            }
        });
        setTitle(getString(R.string.choose_contacts_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search view takes the action bar's themed context, so getSupportActionBar must not
        // be null here.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search for contacts");
        searchView.setOnQueryTextListener(this);


        final MenuItem item = menu.add("Search").setIcon(R.drawable.ic_search).setActionView(searchView);
        // The search field can collapse back into the icon, and collapsing fires the listener
        // below.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            // Closing the search reloads the full contact list, which drops any filter left by a
            // query.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // set initial state
                contactsAdapter.loadContacts(ChooseContactsActivity.this);
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;  // Return true to expand action view
            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Trimming makes a query of only spaces count as empty, so it restores the full list
        // instead of searching.
        if (query.trim().length() == 0) {
            contactsAdapter.loadContacts(getApplicationContext());
        } else {
            contactsAdapter.searchContacts(getApplicationContext(), query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Shows the query in a toast, then runs the search again with the untrimmed query.
        Toast.makeText(this, "You searched for: " + query, Toast.LENGTH_LONG).show();
        contactsAdapter.searchContacts(getApplicationContext(), query);
        return true;
    }

    /**
     * The public void (View) signature fits an android:onClick handler. The result carries the
     * adapter's selected items under "selected" with RESULT_OK.
     */
    public void onSaveSelections(View v) {
        Intent i = new Intent();
        i.putStringArrayListExtra("selected", contactsAdapter.getSelectedItems());
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
