/*
 * Abstract confirm dialog with OK and Cancel buttons over a shared privacy layout. The constructor
 * inflates the layout and wires both buttons. A click on either button dismisses the dialog first;
 * OK then reports to the listener set through setOnOKButtonListener.
 */
package com.evmedor.raha.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.raha.R;

import java.util.List;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {


    protected DialogInterface.OnClickListener okListener;

    protected List<String> items;

    protected Context context;

    protected ListView listView;

    protected Button okButton;

    protected Button cancelButton;

    protected TextView titleText;


    public ConfirmDialog(Context context,List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
        // Called from this constructor, before any subclass field initializers run, so subclass
        // overrides of initViews cannot rely on their own fields yet.
        initViews(context);
    }


    /**
     * Dismisses first, then calls the OK listener with which set to 0. Without a listener, the
     * click only closes the dialog.
     */
    protected void onOkClicked(){
        this.dismiss();
        if(okListener != null){
            okListener.onClick(this,0);
        }
    }

    protected void onCancelClicked(){
        this.dismiss();
    }


    protected void initViews(Context context) {
        // The title feature must be removed before setContentView, because requesting it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alite_privacy_dialog);
        View rootView = findViewById(R.id.rootView);
        titleText = findViewById(R.id.tvTitle);

        okButton= findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        cancelButton= findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);



        listView = findViewById(R.id.listView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                onOkClicked();
                break;
            case R.id.btnCancel:
                onCancelClicked();
                break;
        }
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener onClickListener){
        this.okListener = onClickListener;
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and writes into the layout's own title
     * view. It relies on initViews having set titleText.
     */
    public void setTitle(String title){
        titleText.setText(title);
    }

}
