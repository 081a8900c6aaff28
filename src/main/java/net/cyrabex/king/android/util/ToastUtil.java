/*
 * Shows a message in a toast built from the toast layout, centered with a y offset of 10. The two
 * methods differ only in long or short duration.
 */
package net.cyrabex.king.android.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.cyrabex.king.android.R;

public final class ToastUtil {
	
	public static void showLongToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflating with a null parent drops the layout root's parameters, and the view must
        // contain a TextView with id message or setText throws.
        View v = inflater.inflate(R.layout.toast, null);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setText(msg);
        
        // A Toast built here needs a thread with a Looper, so callers normally run on the main
        // thread.
        Toast toastStart = new Toast(context);
        
        toastStart.setGravity(Gravity.CENTER,0,10);
        
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(v);
        toastStart.show();
    }
    
    public static void showShortToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View v = inflater.inflate(R.layout.toast, null);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setText(msg);
        
        Toast toastStart = new Toast(context);
        
        toastStart.setGravity(Gravity.CENTER,0,10);
        
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(v);
        toastStart.show();
    }
}
