/*
 * Holds the contact picker's data and selection logic for its activity. contacts is the full list
 * from the server, and filteredContacts is the shown subset, which filterContacts rebuilds in
 * place and returns. loadContacts sends one member-list request at a time, guarded by isLoading;
 * ContactPickerLoadHandler fills both lists and clears the flag when the reply arrives. Selection
 * is read from each entry's checked state: getSelectedContacts looks at the filtered list, while
 * hasAnySelected and isAllSelected look at the full list.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.ui.function.clientmanager.ContactPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyrabex.king.android.apis.response.MemberListApi;
import net.cyrabex.king.android.http.request.ParamsRequest;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ContactPickerPresenter {

    /**
     * Full loaded list; the load handler clears and refills it on each reply.
     */
    List<ContactEntry> contacts = new ArrayList<ContactEntry>();
    List<ContactEntry> filteredContacts = new ArrayList<ContactEntry>();

    @RootContext
    ContactPickerActivity activity;

    /**
     * True from loadContacts until the load handler finishes, so repeated calls while waiting send
     * nothing.
     */
    boolean isLoading;

    public final List<ContactEntry> filterContacts(String keyword) {
        // A null keyword leaves the list empty; a blank one restores all contacts.
        filteredContacts.removeAll(filteredContacts);

        if (keyword != null) {
            String trimmed = keyword.trim();
            if ("".equals(trimmed)) {
                filteredContacts.addAll(contacts);
            } else {
                // A non-blank search unchecks every contact, including those that do not match,
                // and passes the untrimmed keyword to matches.
                for (ContactEntry contact : contacts) {
                    contact.setChecked(false);

                    if (contact.matches(keyword)) {
                        filteredContacts.add(contact);
                    }
                }
            }
        }

        return filteredContacts;
    }

    public final void loadContacts() {
        if (!isLoading) {
            isLoading = true;
            activity.setLoading(true);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("start", 1);
            params.put("len", 0);

            MemberListApi mHandler;
            // The same MemberListApi object fills both handler arguments of the request and is
            // given a ContactPickerLoadHandler bound to this presenter.
            ParamsRequest memberListRequest = new ParamsRequest(0,
                                                            params,
                                                            "https://0.openapi2.merchant.example/membercard/v2/member/list",
                                                            mHandler = new MemberListApi(new ContactPickerLoadHandler(this)),
                                                            mHandler);
            activity.getReaderManager().addRequest(memberListRequest);
        }
    }

    public final List<ContactEntry> getSelectedContacts() {
        List<ContactEntry> selectedContacts = new ArrayList<ContactEntry>();

        for (ContactEntry contact : filteredContacts) {
            if (contact.isChecked()) {
                selectedContacts.add(contact);
            }
        }

        return selectedContacts;
    }

    public final boolean hasAnySelected() {
        for (ContactEntry contact : contacts) {
            if (contact.isChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty contact list counts as all selected.
     */
    public final boolean isAllSelected() {
        for (ContactEntry contact : contacts) {
            if (!contact.isChecked()) {
                return false;
            }
        }

        return true;
    }

}
