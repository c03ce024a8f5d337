package com.norvitec.taghvim.aseman.widgets.notebook.helper.factory;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * The list adapter parts a widget factory rarely changes: no loading view, positions as item ids,
 * ids not stable, and nothing to do on create, destroy or data change.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
