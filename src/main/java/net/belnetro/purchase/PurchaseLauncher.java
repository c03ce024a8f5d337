/*
 * Builds the intent that opens PurchasePage for one SKU, packing the SKU and the resource ids of
 * the page's title, description array, completion message and button captions as extras. launch
 * also turns it into a new launcher-style task and passes the listener through a static field on
 * the page.
 */
package net.belnetro.purchase;

import android.content.Context;
import android.content.Intent;

import com.norvitec.taghvim.aseman.R;

public final class PurchaseLauncher {

    public static Intent createIntent(Context context, String sku) {
        Intent result = new Intent(context, PurchasePage.class);
        result.putExtra("sku", sku);
        result.putExtra("title", R.string.upgrade_title);
        result.putExtra("description", R.array.upgrade_description);
        result.putExtra("complete_message_text", R.string.upgrade_message_complete);
        result.putExtra("submit_title", R.string.submit_upgrade);
        result.putExtra("recover_title", R.string.recover_title);
        return result;
    }

    public static void launch(Context context, String sku, PurchaseListener listener) {
        Intent intent = createIntent(context, sku);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Set before startActivity so the page's loadExtras can find it. The page clears the field
        // when it takes the listener, so a later page does not reuse it.
        PurchasePage.pendingListener = listener;
        context.startActivity(intent);
    }

    public interface PurchaseListener {
        void onPurchased();
    }

}
