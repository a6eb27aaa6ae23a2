package com.brirodor.base.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.brirodor.base.domain.Contact;
import com.brirodor.wozhuans.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone numbers of the contacts provider, sorted by name, with a letter section per initial.
 * Ticks survive a search or reload; getSelectedItems gives the ticked numbers.
 */
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private final Map<String, Contact> known = new LinkedHashMap<String, Contact>();
    private List<Contact> shown = new ArrayList<Contact>();
    private final List<String> sections = new ArrayList<String>();
    private final List<Integer> sectionStarts = new ArrayList<Integer>();
    private boolean singleSelectionMode;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    public void loadContacts(Context context) {
        show(query(context, null, null));
    }

    /**
     * The contacts whose name or number contains the query.
     */
    public void searchContacts(Context context, String query) {
        String like = "%" + query.trim() + "%";
        show(query(context, Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like}));
    }

    private List<Contact> query(Context context, String selection, String[] args) {
        List<Contact> list = new ArrayList<Contact>();
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, selection, args, Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                String key = name + "\n" + number;
                Contact contact = known.get(key);
                if (contact == null) {
                    contact = new Contact(name, number);
                    known.put(key, contact);
                }
                list.add(contact);
            }
        }
        return list;
    }

    private void show(List<Contact> list) {
        shown = list;
        sections.clear();
        sectionStarts.clear();
        for (int i = 0; i < list.size(); i++) {
            String section = sectionOf(list.get(i).getName());
            if (!sections.contains(section)) {
                sections.add(section);
                sectionStarts.add(i);
            }
        }
        notifyDataSetChanged();
    }

    private static String sectionOf(String name) {
        char c = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
        return Character.isLetter(c) ? String.valueOf(c) : "#";
    }

    public void clearSelection() {
        for (Contact contact : known.values()) {
            contact.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The numbers of the ticked contacts.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> numbers = new ArrayList<String>();
        for (Contact contact : known.values()) {
            if (contact.isSelected()) {
                numbers.add(contact.getNumber());
            }
        }
        return numbers;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
            convertView.setTag(new ContactHolder(convertView));
        }
        ContactHolder holder = (ContactHolder) convertView.getTag();
        Contact contact = shown.get(position);
        holder.name.setText(contact.getName());
        holder.detail.setText(contact.getNumber());
        holder.getCheckBox().setChecked(contact.isSelected());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.isEmpty()) {
            return 0;
        }
        return sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < sectionStarts.size() && sectionStarts.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }
}
