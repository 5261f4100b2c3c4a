/*
 * Shows a plain message dialog whose one button only dismisses it. Both factories store the
 * message, and optionally a title resource id, in the fragment arguments. onCreateDialog rebuilds
 * the dialog from those arguments, so the framework can recreate it from the arguments alone.
 */
package com.bellatec.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * This is our custom dialog (fragmented)
 */
public class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Creates an instance of message dialog
	 */
	public static MessageDialogFragment newInstance(int titleResId, String message) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle b = new Bundle();
		b.putInt("title", titleResId);
		b.putString("message", message);
		frag.setArguments(b);
		return frag;
	}
	
	public static MessageDialogFragment newInstance(String message) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle b = new Bundle();
		b.putString("message", message);
		frag.setArguments(b);
		return frag;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	int title = getArguments().getInt("title");
    	String message = getArguments().getString("message");
    			
        AlertDialog ad =  new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.generic_04, this)
                .create();
        
        // The message-only factory stores no title, so getInt gives 0 and the dialog has no title.
        if (title != 0) {
        	ad.setTitle(title);
        }
        
        return ad;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
