/*
 * Feeds a list of contacts into a RecyclerView, one row per contact showing the name, the number
 * and either a loaded avatar or a placeholder. Each row holder forwards taps to a ClickHandler
 * with the adapter position: a tap on the SMS button reports an SMS action, and a tap anywhere
 * else on the row reports a call. The owner maps that position back to a contact through getItem,
 * and replaces the whole list with swap, which redraws every row.
 */
package ir.hi.voice.dialer.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.data.Contact;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {

    private List<Contact> contacts;
    private Context context;
    private ClickHandler clickHandler;

    /**
     * The list is copied, so swap(), which clears and refills it in place, leaves the caller's
     * list as it was.
     */
    public ContactsAdapter(List<Contact> contacts, Context context, ClickHandler clickHandler) {
        this.contacts = new ArrayList<>(contacts);
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);

        return new ContactHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        Contact contact = contacts.get(position);

        // Set on every bind because holders are created without a handler and are recycled between
        // positions.
        holder.clickHandler = clickHandler;
        holder.phone.setText(contact.getNumber());
        holder.name.setText(contact.getName());

        // With an image URL, Glide loads the picture into the avatar view and the placeholder is
        // hidden; INVISIBLE keeps the placeholder's space in the row.
        if (contact.getImageUrl() != null) {
            Glide.with(context).load(contact.getImageUrl()).into(holder.avatar);
            // hide the placeholder avatar
            holder.avatar_unknown.setVisibility(View.INVISIBLE);
        } else {
            // show the placeholder avatar
            holder.avatar_unknown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus 1.
     */
    public Contact getItem(int position) {
        return contacts.get(position);
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void swap(List<Contact> contactList) {

        // The constructor sets the field to a copy, so the clearing branch is the usual path;
        // contactList must not be null there, because addAll throws on null.
        if (contacts != null) {

            contacts.clear();
            contacts.addAll(contactList);
        } else {
            contacts = contactList;
        }

        // Rebinds every visible row, since the change is not broken down into inserts or removals.
        notifyDataSetChanged();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, phone;
        private ImageView avatar;
        private ClickHandler clickHandler;
        private FancyButton sms, avatar_unknown;

        public ContactHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            sms = (FancyButton) itemView.findViewById(R.id.btn_sms);
            avatar_unknown = (FancyButton) itemView.findViewById(R.id.avatar_unknown);
            // The row and the SMS button share this listener; onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            sms.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // With no handler set, taps are ignored.
            if (clickHandler != null) {
                if (v.getId() == R.id.btn_sms)
                    clickHandler.onMySmsButtonClicked(getAdapterPosition());
                else
                    clickHandler.onMyCallButtonClicked(getAdapterPosition());
            }
        }
    }


    public interface ClickHandler {

        void onMyCallButtonClicked(int position);

        void onMySmsButtonClicked(int position);
    }
}
