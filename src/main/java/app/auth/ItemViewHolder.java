/*
 * View holder whose item is the ItemCallback passed in. A long click calls onSelect on the
 * adapter's callback only while isEnabled is false, and always consumes the event.
 */
package app.auth;

import android.view.View;

class ItemViewHolder extends ViewHolderBase {
    final ItemAdapter.ItemCallback callback;
    final ItemAdapter adapter;

    ItemViewHolder(ItemAdapter adapter, View itemView, ItemAdapter.ItemCallback callback) {
        super(itemView);
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public ItemModel getItem() {
        return callback;
    }

    @Override
    public boolean onLongClick() {
        if (!adapter.callback.isEnabled()) {
            adapter.callback.onSelect();
        }
        return true;
    }
}
