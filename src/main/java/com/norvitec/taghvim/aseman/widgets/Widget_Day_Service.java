package com.norvitec.taghvim.aseman.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Feeds the list of Widget_Day: one Widget_Day_Remote per widget instance.
 */
public class Widget_Day_Service extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new Widget_Day_Remote(getApplicationContext(), intent);
    }
}
