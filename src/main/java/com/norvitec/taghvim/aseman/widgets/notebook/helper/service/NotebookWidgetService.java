/*
 * Hands the widget framework a NotebookRemoteViewsFactory, built from the application context and
 * the binding intent, which supplies the views for a remote collection.
 */
package com.norvitec.taghvim.aseman.widgets.notebook.helper.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import com.norvitec.taghvim.aseman.widgets.notebook.helper.factory.NotebookRemoteViewsFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotebookWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new NotebookRemoteViewsFactory(getApplicationContext(), intent));
    }
}
