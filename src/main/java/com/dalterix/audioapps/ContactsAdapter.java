/*
 * Shows each contact's name in a row and passes row taps back to the owning activity by position.
 * updateData swaps in a new list and redraws every row. The activity reads its own copy of the
 * same list when a tap arrives, so both must hold one list for positions to match.
 */
package com.dalterix.audioapps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ItemHolder> {

    public ArrayList<ContactsModel> contacts;

    public Activity_ContactList activity;

    public ContactsAdapter(Activity_ContactList activity,
                           ArrayList<ContactsModel> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    public void updateData(ArrayList<ContactsModel> contactsList) {
        this.contacts = contactsList;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if(contacts==null){
            return 0;
        }else{
            return contacts.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder,
                                 int position) {
        holder.nameView.setText(contacts.get(position).mName);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                         int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_contacts, viewGroup, false);
        return new ItemHolder(v);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_view_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reports the holder's current place after any updateData, not the
            // position it had when bound.
            activity.onItemClicked(getAdapterPosition());
        }
    }
}
