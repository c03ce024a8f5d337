package com.norvitec.taghvim.aseman.pages.pages.dialog.dialog.confirm;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.pages.pages.notebook.add.Add;

 final class SelectOperationDialog$2 implements View.OnClickListener {
     final SelectOperationDialog dialog;
     
      SelectOperationDialog$2(final SelectOperationDialog selectoptiondialog){
    	 dialog=selectoptiondialog;
     }
     
	 /**
	  * Edit choice. The dialog finishes after starting Add, so it does not stay under the editor.
	  */
	 @Override public final void onClick(View paramView)
     {
     	// Open the editor with the same extras
     	Intent i =new Intent(dialog ,Add.class);
     	i.putExtras(dialog.extras);
     	dialog.startActivity(i);
     	
             // overridePendingTransition must follow startActivity to affect it. Lollipop and
             // newer keep the default transition.
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                 dialog.overridePendingTransition(R.anim.left_enter, R.anim.left_leave);
     	dialog.finish();
     	}
	 }
