package com.bellatec.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bellatec.game.data.RemoteNotif;

/**
 * This is our custom confirm dialog (fragmented)
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
	// Passed back to the activity when a button is clicked
	private Object payload;

	/**
	 * Creates an instance of confirm dialog
	 */
	public static ConfirmDialogFragment newInstance(BaseGameActivity a, int dialogId, int okButtonResId, int titleResId, String message) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle b = new Bundle();
		b.putInt("dialog_id", dialogId);
		b.putString("message", message);
		b.putInt("ok_button_res_id", okButtonResId);
		// The general variant always uses generic_01 for the negative button.
		b.putInt("cancel_button_res_id", R.string.generic_01);
		
		// Ids of 0 or below are not stored, so getInt reads 0 and no title is set.
		if (titleResId > 0) {
			b.putInt("title_res_id", titleResId);
		}
		
		frag.setArguments(b);
		return frag;
	}
	
	/**
	 * Creates an instance of confirm dialog with a remote notification as content
	 */
	public static ConfirmDialogFragment newInstance(BaseGameActivity a, int dialogId, RemoteNotif n) {
		// Variant for notifications: no title, with notifications_12 and generic_04 as the
		// buttons.
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle b = new Bundle();
		b.putInt("dialog_id", dialogId);
		b.putString("message", n.getMessage());
		b.putInt("ok_button_res_id", R.string.notifications_12);
		b.putInt("cancel_button_res_id", R.string.generic_04);
		frag.setArguments(b);
		return frag;
	}
	
    /**
     * All values come from the arguments Bundle. The payload is the exception and lives in a
     * field.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	int titleResId = getArguments().getInt("title_res_id");
    	String message = getArguments().getString("message");
    	int okButtonResId = getArguments().getInt("ok_button_res_id");
    	int cancelButtonResId = getArguments().getInt("cancel_button_res_id");
    	
        AlertDialog ad =  new AlertDialog.Builder(getActivity())
                .setPositiveButton(okButtonResId, this)
                .setNegativeButton(cancelButtonResId, this)
                .setMessage(message)
                .create();
        
        if (titleResId != 0) {
        	ad.setTitle(titleResId);
        }
        
        return ad;
    }

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Only the positive and negative buttons are forwarded; any other button just closes the
		// dialog.
		switch (which){
        case DialogInterface.BUTTON_POSITIVE:
   			int id = getArguments().getInt("dialog_id");
        	// Goes to the application's current activity with the dialog id and payload, not
        	// to the activity that created the dialog.
        	BellaTecApplication.instance.getCurrentActivity().onDialogPositive(id, payload);
        	break;
        case DialogInterface.BUTTON_NEGATIVE:
   			int id2 = getArguments().getInt("dialog_id");
        	BellaTecApplication.instance.getCurrentActivity().onDialogNegative(id2, payload);
        	break;
		}
        
        // Closes the dialog for every button, after the activity has been told.
        dialogInterface.dismiss();
	}

	/**
	 * Call after newInstance, because the payload is not part of the arguments Bundle.
	 */
	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
