/*
 * Requires subclasses to filter their contact list by a non-null search string and to restore the
 * full list once searching ends.
 */
package ir.hi.voice.dialer.base;

import android.support.annotation.NonNull;

public abstract class BaseFragmentWithContactList extends BaseFragment {
    public abstract void filterContactsByString(@NonNull String string);

    public abstract void resetListAfterSearch();
}
