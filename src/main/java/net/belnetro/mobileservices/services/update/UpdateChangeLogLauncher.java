/*
 * A Runnable that opens UpdateChangeLogPage from the Context it was given, whenever a caller runs
 * it.
 */
package net.belnetro.mobileservices.services.update;

import android.content.Context;
import android.content.Intent;

public final class UpdateChangeLogLauncher implements Runnable {
  
    final Context context;
    
    public UpdateChangeLogLauncher(final Context context) {
    	
    	this.context = context;
    }

    
    @Override
    public final void run() {
    	
    	context.startActivity(new Intent(context, UpdateChangeLogPage.class));
    }
}
