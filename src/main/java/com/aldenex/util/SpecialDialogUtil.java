/*
 * Builds and shows the app's dialogs and popups: a verification-code input with a resend
 * countdown, result and update notices, list pickers, a password input and an update-download
 * progress dialog. Button presses are reported through DialogCallBack and list picks through
 * ItemChooseCallBack, so each show method needs the matching callback from the constructor. Every
 * AlertDialog except the download dialog is recorded in alertDialogs, so dismissDialog can close
 * them together. The download dialog is held in progressDialog and updated by EventBus progress
 * events. Only the Context-only constructor registers with EventBus, and dismissDialog removes
 * that registration.
 */
package com.aldenex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.adapter.CurValueAdapter;
import com.aldenex.adapter.PopAdapter;
import com.aldenex.view.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SpecialDialogUtil {
    private Context context;
    private AlertDialog editAlertDialog;
    private EditText common_edit;
    private CheckedTextView common_send;
    private TextView common_cancel;
    private TextView common_ensure;
    /**
     * showEditDialog adds its reused dialog on every call, so the same dialog can appear here more
     * than once.
     */
    private List<AlertDialog> alertDialogs = new ArrayList<>();
    /**
     * Keeps the resend button disabled while it counts down. It is kept across calls while
     * non-null, and set to null when the code dialog is cancelled or confirmed, so the next show
     * starts a new countdown.
     */
    private CountDownHelper helper;
    private DialogCallBack spicalDialogCallBack;
    private ItemChooseCallBack chooseItemCallBack;
    private ProgressBar down_pro;
    private TextView down_cur_value;
    private AlertDialog progressDialog;
    /**
     * Set by showDownDialog; getUpdatePro closes the download dialog at 100 only when this is
     * true.
     */
    private boolean isCancel;
    /**
     * True only while this instance is registered with EventBus, so dismissDialog unregisters at
     * most once.
     */
    private boolean registered;

    /**
     * The only constructor that registers with EventBus, so only instances made here receive the
     * PATH_UPDATE_PROGRESS events handled by getUpdatePro.
     */
    public SpecialDialogUtil(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        registered = true;
    }

    /**
     * For dialogs whose buttons report through DialogCallBack; this constructor does not register
     * with EventBus.
     */
    public SpecialDialogUtil(DialogCallBack spicalDialogCallBack, Context context) {
        this.spicalDialogCallBack = spicalDialogCallBack;
        this.context = context;
    }

    public SpecialDialogUtil(ItemChooseCallBack chooseItemCallBack, DialogCallBack spicalDialogCallBack, Context context) {
        this.spicalDialogCallBack = spicalDialogCallBack;
        this.chooseItemCallBack = chooseItemCallBack;
        this.context = context;
    }

    /**
     * Leaves spicalDialogCallBack null, so it fits showListPop only, which is the one method that
     * reports through chooseItemCallBack.
     */
    public SpecialDialogUtil(ItemChooseCallBack chooseItemCallBack, Context context) {
        this.chooseItemCallBack = chooseItemCallBack;
        this.context = context;
    }

    /**
     * 对话框按钮回调
     */
    public interface DialogCallBack {
        void onCancel();

        /**
         * Receives the typed code or password from the input dialogs. The result, update and list
         * dialogs pass null.
         */
        void onEnsure(String code);

        /**
         * Also used by showInputDialog for its forgot-password link.
         */
        void onSubmitAgain();
    }

    public interface ItemChooseCallBack {
        /**
         * Receives the zero-based row position tapped in showListPop.
         */
        void choose(int postion);
    }

    //显示输入验证码dialog
    public void showEditDialog(String phone, boolean isFirst) {
        // When isFirst is false, nothing is inflated: the dialog and views from an earlier isFirst
        // call are reused, and the title keeps its old text. The first call must therefore pass
        // true.
        if (isFirst) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
            View inflate = View.inflate(context, R.layout.dialog_input, null);
            TextView common_title = inflate.findViewById(R.id.common_title);
            common_edit = inflate.findViewById(R.id.common_edit);
            common_send = inflate.findViewById(R.id.common_send);
            common_cancel = inflate.findViewById(R.id.common_cancel);
            common_ensure = inflate.findViewById(R.id.common_ensure);
            common_title.setText(phone);
            builder.setView(inflate);
            editAlertDialog = builder.create();
            editAlertDialog.setCancelable(false);
        }
        editAlertDialog.show();
        alertDialogs.add(editAlertDialog);
        // Listeners are set again on every call and replace the earlier ones on the same views.
        common_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field means a reused dialog opens empty the next time it is shown.
                common_edit.setText("");
                editAlertDialog.dismiss();
                spicalDialogCallBack.onCancel();
                if (helper != null) {
                    helper.stop();
                    helper = null;
                }
            }
        });
        // The resend button stays disabled until the countdown's finish listener enables it again.
        common_send.setEnabled(false);
        // An existing helper is only restarted, so its finish listener still points at the same
        // common_send view.
        if (helper == null) {
            helper = new CountDownHelper(common_send, 60 * 1, 1, null);
            helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
                @Override
                public void finish() {
                    common_send.setEnabled(true);
                }
            });
        }
        helper.start();

        common_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spicalDialogCallBack.onSubmitAgain();//再次获取验证码
            }
        });
        common_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and returns, which leaves the dialog open and the
                // countdown running.
                if (MyStringUtil.isBlank(common_edit.getText().toString())) {
                    Toast.makeText(context, "请先输入验证码", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if (helper != null) {
                    helper.stop();
                    helper = null;
                }
                editAlertDialog.dismiss();
                // The code is read before the next line clears the field, so onEnsure gets the
                // typed text.
                spicalDialogCallBack.onEnsure(common_edit.getText().toString());//点击完成后，传入验证码，校验是否正确
                common_edit.setText("");
            }
        });
    }

    /**
     * Shows a non-cancelable notice with an image resource, a message and one button. The button
     * closes the notice and calls onEnsure with null.
     */
    public void showResultDialog(int img, String msg, String btnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
        View inflate = View.inflate(context, R.layout.dialog_result, null);
        ImageView common_img = inflate.findViewById(R.id.common_img);
        TextView common_text = inflate.findViewById(R.id.common_text);
        TextView common_btn = inflate.findViewById(R.id.common_btn);
        common_img.setImageResource(img);
        common_text.setText(msg);
        common_btn.setText(btnText);
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialogs.add(alertDialog);
        common_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                spicalDialogCallBack.onEnsure(null);
            }
        });
    }

    public void showUpDataDialog(String title, String msg, String cancelText, String ensureText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
        final View inflate = View.inflate(context, R.layout.updata_msg_dialog, null);
        builder.setView(inflate);
        TextView common_title = inflate.findViewById(R.id.common_title);
        TextView common_text = inflate.findViewById(R.id.common_text);
        Button common_cancel = inflate.findViewById(R.id.common_cancel);
        Button common_ensure = inflate.findViewById(R.id.common_ensure);
        LinearLayout ll_container_horizontal = inflate.findViewById(R.id.ll_container_horizontal);
        TextView common_btn_vertical = inflate.findViewById(R.id.common_btn_vertical);
        common_title.setText(title);
        // msg is parsed as HTML, so its tags are rendered rather than shown as plain text.
        CharSequence content = HtmlTextUtil.fromHtml(msg);
        common_text.setText(content);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // A null cancelText selects the single vertical button labelled with ensureText. Any other
        // value shows the horizontal cancel/ensure pair.
        if (cancelText != null) {
            common_cancel.setText(cancelText);
            common_ensure.setText(ensureText);
            common_btn_vertical.setVisibility(View.GONE);
            ll_container_horizontal.setVisibility(View.VISIBLE);
            common_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    spicalDialogCallBack.onCancel();
                }
            });
            common_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    spicalDialogCallBack.onEnsure(null);
                }
            });
        } else {
            common_btn_vertical.setText(ensureText);
            common_btn_vertical.setVisibility(View.VISIBLE);
            ll_container_horizontal.setVisibility(View.GONE);
            common_btn_vertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    spicalDialogCallBack.onEnsure(null);
                }
            });
        }
        alertDialog.show();
        alertDialogs.add(alertDialog);
    }

    /**
     * Shows a full-screen list popup below dropDownView. dropDownView must be an ImageView,
     * because the dismiss listener casts it and resets its image to R.mipmap.ic_down.
     */
    public void showListPop(final View dropDownView, final PopAdapter popAdapter) {
        int yoff = DensityUtil.dip2px(context, 10);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        View inflate = View.inflate(context, R.layout.common_pop_list, null);
        final PopupWindow pop = new PopupWindow(inflate, width, height);
        pop.setFocusable(true);
        // Semi-transparent black ARGB colour that dims the screen behind the list.
        ColorDrawable drawable = new ColorDrawable(0xb0000000);
        pop.setBackgroundDrawable(drawable);
        ListView list = inflate.findViewById(R.id.pop_list);
        list.setAdapter(popAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the picked row and redraws before the popup closes and the
                // caller receives the position.
                popAdapter.setTempPosition(position);
                popAdapter.notifyDataSetChanged();
                pop.dismiss();
                chooseItemCallBack.choose(position);
            }
        });
        pop.showAsDropDown(dropDownView, 0, yoff);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ImageView) dropDownView).setImageResource(R.mipmap.ic_down);
            }
        });
    }

    /**
     * Only the close view can dismiss this dialog, since it is non-cancelable; closing reports
     * onCancel.
     */
    public void showListDialog(CurValueAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
        View inflate = View.inflate(context, R.layout.cur_netvalue_list, null);
        ListView cur_value_list = inflate.findViewById(R.id.cur_value_list);
        TextView cur_value_close = inflate.findViewById(R.id.cur_value_close);
        cur_value_list.setAdapter(adapter);
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialogs.add(alertDialog);
        cur_value_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                spicalDialogCallBack.onCancel();
            }
        });
    }

    /**
     * Unlike the other dialogs, this one keeps the default cancelable setting. Its local
     * common_edit is separate from the field used by showEditDialog.
     */
    public void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
        View inflate = View.inflate(context, R.layout.input_dialog, null);
        final EditText common_edit = inflate.findViewById(R.id.common_edit);
        TextView com_forget_password = inflate.findViewById(R.id.com_forget_password);
        TextView common_cancel = inflate.findViewById(R.id.common_cancel);
        TextView common_ensure = inflate.findViewById(R.id.common_ensure);
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialogs.add(alertDialog);
        common_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                spicalDialogCallBack.onCancel();
            }
        });
        // This link does not dismiss the dialog, so the password input stays open behind whatever
        // onSubmitAgain shows.
        com_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spicalDialogCallBack.onSubmitAgain();//忘记密码
            }
        });
        common_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String withdrawPassword = common_edit.getText().toString();
                // Only non-blank input is passed on, and onEnsure runs before the dialog is
                // dismissed.
                if (MyStringUtil.isNotBlank(withdrawPassword)) {
                    spicalDialogCallBack.onEnsure(withdrawPassword);
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(context, "请输入提现密码", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The link is the file_url string resource followed by path_update. This dialog is not added
     * to alertDialogs, so dismissDialog leaves it open.
     */
    public void showDownDialog(boolean cancel, String path_update) {
        this.isCancel = cancel;
        final String downPath = context.getString(R.string.file_url) + path_update;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Translucent_NoTitle);
        View view = View.inflate(context, R.layout.down_newapp, null);
        TextView down_title = view.findViewById(R.id.down_title);
        down_pro = view.findViewById(R.id.down_pro);
        down_cur_value = view.findViewById(R.id.down_cur_value);
        TextView down_confirm = view.findViewById(R.id.down_confirm);
        // Progress uses a 0 to 100 scale, which matches the values getUpdatePro receives.
        down_pro.setMax(100);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.show();

        down_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the download URL to whichever app handles ACTION_VIEW for it; nothing is
                // downloaded here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(downPath);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        // When cancel is false, back presses and outside touches cannot close the dialog; only
        // getUpdatePro can, and only in cancelable mode.
        progressDialog.setCancelable(cancel);
    }

    /**
     * Handles EventBus posts tagged PATH_UPDATE_PROGRESS. showDownDialog must run first, because
     * this method writes to down_pro, down_cur_value and progressDialog.
     */
    @Subscriber(tag = "PATH_UPDATE_PROGRESS")
    private void getUpdatePro(int curValue) {
        System.out.println("----curvalue==" + curValue);
        down_pro.setProgress(curValue);
        // For example, curValue 45 shows "45/100". The value is not clamped, so senders must
        // already pass a percentage.
        down_cur_value.setText(curValue + "/" + 100);
        // At exactly 100 the dialog closes only in cancelable mode; otherwise it stays showing.
        if (curValue == 100) {
            if (progressDialog.isShowing() && isCancel) {
                progressDialog.dismiss();
            }
        }
    }

    public void dismissDialog() {
        // Unregistering first means no progress event reaches this instance after its dialogs
        // close.
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        if (!alertDialogs.isEmpty()) {
            Iterator<AlertDialog> iterator = alertDialogs.iterator();
            while (iterator.hasNext()) {
                AlertDialog next = iterator.next();
                // Only dialogs that are showing are dismissed and removed; hidden ones stay in the
                // list.
                if (next.isShowing()) {
                    next.dismiss();
                    iterator.remove();
                }
            }
        }
    }
}
