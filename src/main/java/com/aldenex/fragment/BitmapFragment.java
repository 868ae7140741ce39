/*
 * Shows a bitmap in a borderless dialog: show() wraps the bitmap in a new fragment's arguments and
 * displays it under the class-name tag, and onCreateDialog later reads it back and puts it in the
 * layout's image view. Tapping the image or the area outside closes the dialog.
 */
package com.aldenex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sybetor.app.R;

public class BitmapFragment extends DialogFragment {
	private static final String KEY_BITMAP = "bitmap";
	private static final String FRAGMENT_TAG = BitmapFragment.class.getName();
	private Activity activity;

	public static void show(FragmentManager manager, Bitmap bitmap) {
		BitmapFragment.instance(bitmap).show(manager, FRAGMENT_TAG);
	}

	private static BitmapFragment instance(Bitmap bitmap) {
		BitmapFragment fragment = new BitmapFragment();
		Bundle bundle = new Bundle();
		// Kept in the arguments bundle rather than a field so the framework can restore it when
		// the fragment is recreated.
		bundle.putParcelable(KEY_BITMAP, bitmap);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateDialog, which the framework calls after attachment.
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bitmap bitmap = getArguments().getParcelable(KEY_BITMAP);

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bitmap_dialog);
		dialog.setCanceledOnTouchOutside(true);

		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.bitmap_dialog_image);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return dialog;
	}
}
