/*
 * Backs a list of phone contacts, showing each contact's name in a row inflated from item_contact.
 * Alongside the list it keeps a separate selection list: selectAll fills it with a copy of every
 * contact and selectNone empties it. Each of these refreshes the list and then reports the new
 * selection size to the optional listener, so a caller can show a count such as 0 or the full
 * contact total.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.PhoneContact;

import java.util.LinkedList;

public class ContactAdapter extends BaseAdapter {
    private static final int MAX_SELECT = 50;
    /**
     * Held by reference, so changes the caller makes to the same list show up after
     * notifyDataSetChanged; a null list is treated as empty by getCount.
     */
    private LinkedList<PhoneContact> contacts;
    private LinkedList<PhoneContact> selectedContacts = new LinkedList<>();

    public OnSelectChangedListener getOnSelectChangedListener() {
        return onSelectChangedListener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    private OnSelectChangedListener onSelectChangedListener;

    public ContactAdapter(LinkedList<PhoneContact> contacts) {
        this.contacts =contacts;
    }

    public void selectAll() {
        // Copy so that clearing the selection later does not empty the contact list
        selectedContacts = contacts == null ? new LinkedList<PhoneContact>() : new LinkedList<>(contacts);
        notifyDataSetChanged();
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectedChanged(selectedContacts.size());
        }
    }

    public void selectNone() {
        selectedContacts.clear();
        notifyDataSetChanged();
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectedChanged(selectedContacts.size());
        }
    }

    /**
     * Returns the live selection list itself: a later selectNone clears what the caller holds,
     * while selectAll swaps in a new list and leaves an earlier returned reference unchanged.
     */
    public LinkedList<PhoneContact> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    public int getCount() {
        return (contacts == null)? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are reused by the list: a new row is inflated and its holder attached as the tag,
        // while a recycled row gets its holder back from the tag and skips the findViewById
        // lookup.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contact, null);
            holder = new ViewHolder();
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneContact contact = contacts.get(position);
        if (contact != null) {
            holder.tvContactName.setText(contact.name);
        }
        return convertView;
    }

    private class ViewHolder{
        public TextView tvContactName;
    }

    public static interface OnSelectChangedListener {
        void onSelectedChanged(int count);
    }
}
