/*
 * A settings screen for a tip interval of 3, 7 or 30 days, stored through StorageSettings.
 * onCreate reads the current and previous values from the launching intent, and initViews shows
 * the current value as a label. Tapping the label or its row opens a single-choice dialog.
 * Choosing an option, by radio button or by row click, calls updateDays, which saves the value on
 * a background executor and refreshes the label; the picker is then dismissed and its reference
 * cleared. The picker and updateDays share selectedDays and previousDays, and a selectedDays of 0
 * means the previous value applies.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.utils.ExecutorUtils;
import com.dalrira.android.cleaner.utils.StorageSettings;
import com.dalrira.android.widget.QkRadioButton;

import java.util.ArrayList;

 public class SetActivity extends QKActivity {

     private TextView dateTextView;
     private QkRadioButton radioThreeDays;
     private QkRadioButton radioSevenDays;
     private QkRadioButton radioThirtyDays;
     private TextView textThreeDays;
     private TextView textSevenDays;
     private TextView textThirtyDays;
     private QKAlertDialog pickerDialog = null;
     private QKAlertDialog confirmDialog = null;
     private QKAlertDialog tipDialog = null;
     private LinearLayout dialogView;
         // 类型
     private int[] dayOptions = { 3, 7, 30 };

     // 已选设置天数
     private int selectedDays = dayOptions[0];
     // 已选之前设置天数
     private int previousDays = dayOptions[0];

     /**
      * Rebuilt on each openDayPicker in row order, so selectIndex can address the button to
      * pre-check.
      */
     private ArrayList<QkRadioButton> radioButtons;


     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setActionBarTitle(R.string.clean_tip_set);
         setHomeAsUpEnabled(true);
         setActionBarEnabled(true);
         setContentView(R.layout.qiku_clean_tip_setting_layout);
         if (getIntent() != null) {
                 // "sp_select" is the current setting and "sct" the previous one. An absent
                 // "sp_select" is the stored setting, an absent "sct" 3 days.
                 selectedDays = getIntent().getIntExtra("sp_select", StorageSettings.getTipDays(this));
                 previousDays = getIntent().getIntExtra("sct", dayOptions[0]);
         }
         initViews();
     }

     private void initViews() {
         dateTextView = findViewById(R.id.date_select);
         dateTextView.setOnClickListener(clickListener);
         findViewById(R.id.group_go).setOnClickListener(clickListener);
         // With isInit true the label is only refreshed; the incoming value is not written back to
         // storage.
         updateDays(selectedDays, true);
     }

     private void openDayPicker() {

         // A new view and new radio buttons are inflated on every open, replacing the fields that
         // the checked listener compares against.
         dialogView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.qiku_clean_tipdate_singlechoice,null);
         radioThreeDays = dialogView.findViewById(R.id.radio1);
         radioSevenDays = dialogView.findViewById(R.id.radio2);
         radioThirtyDays = dialogView.findViewById(R.id.radio3);
         textThreeDays = dialogView.findViewById(R.id.text1);
         textSevenDays = dialogView.findViewById(R.id.text2);
         textThirtyDays = dialogView.findViewById(R.id.text3);
         textThreeDays.setText(getString(R.string.clean_tip_setting_time, String.valueOf(3)));
         textSevenDays.setText(getString(R.string.clean_tip_setting_time, String.valueOf(7)));
         textThirtyDays.setText(getString(R.string.clean_tip_setting_time, String.valueOf(30)));
         radioThreeDays.setOnCheckedChangeListener(checkedListener);
         radioSevenDays.setOnCheckedChangeListener(checkedListener);
         radioThirtyDays.setOnCheckedChangeListener(checkedListener);
         radioButtons = new ArrayList<QkRadioButton>();
         radioButtons.add(radioThreeDays);
         radioButtons.add(radioSevenDays);
         radioButtons.add(radioThirtyDays);
         QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
         // 0 means there is no current setting, so the previous value decides which row is
         // pre-checked; a value not in dayOptions falls back to the first, 3-day row.
         int select = (selectedDays == 0) ? previousDays : selectedDays;
         // 未知天数时默认选中第一项
         int selectIndex = 0;
         for (int i = 0; i < dayOptions.length; i++) {
             if (select == dayOptions[i]) {
                 selectIndex = i;
                 break;
             }
         }
         radioButtons.get(selectIndex).setCheckedImmediately(true);
         builder.setIcon(0).setTitle(R.string.clean_tip_setting).setView(dialogView).setCancelable(true)
                 .setOnCancelListener(new DialogInterface.OnCancelListener() {

                     @Override
                     public void onCancel(DialogInterface dialog) {
                             closeDayPicker();
                     }
                 }).setOnKeyListener(new DialogInterface.OnKeyListener() {
             @Override
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 // Back, ignoring auto-repeats, closes the picker through the same path as a
                 // cancel and is reported as handled.
                 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                     closeDayPicker();
                     return true;
                 }
                 return false;
             }
         });
         // A dialog is built only when no reference is held; the close paths and the checked
         // listener clear it, so a reopen after a close builds a dialog for the freshly inflated
         // view.
         if (pickerDialog == null) {
                 pickerDialog = builder.create();
         }
         pickerDialog.show();
     }

     private void updateDays(final int days, boolean isInit) {
             // For 0, restore the previous setting when it is one of the three options; otherwise
             // selectedDays keeps its current value.
             if (days == 0) {
                 switch (previousDays) {
                 case 30:
                         selectedDays = previousDays;
                         break;
                 case 7:
                         selectedDays = previousDays;
                         break;

                 case 3:
                         selectedDays = previousDays;
                         break;
                 }
             }
             // Saving runs on the shared executor, off the UI thread, and stores days exactly as
             // given, so 0 is saved as 0 even though the label shows the fallback.
             if (!isInit) {
                 ExecutorUtils.EXECUTOR.execute(new Runnable() {
                         @Override
                         public void run() {
                                 StorageSettings.saveTipDays(SetActivity.this, days);
                         }
                 });

             }
             // 0 keeps the earlier value that the switch above fell back to.
             if (days != 0) selectedDays = days;
             // The default text is the 3-day label, which stays for any selectedDays other than 3,
             // 7 or 30.
             String sc_set_time = String.format(getString(R.string.clean_tip_setting_time), String.valueOf(3));
             switch (selectedDays) {
             case 30:
                     sc_set_time = getString(R.string.clean_tip_setting_time, String.valueOf(30));
                     break;
             case 7:
                     sc_set_time = getString(R.string.clean_tip_setting_time, String.valueOf(7));
                     break;
             case 3:
                     sc_set_time = getString(R.string.clean_tip_setting_time, String.valueOf(3));
                     break;
             }
             if (dateTextView != null) {
                     dateTextView.setText(sc_set_time);
             }
     }

     CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     // The three buttons are not in a radio group, so checking one unchecks the
                     // other two by hand.
                     if (isChecked) {
                             radioThreeDays.setChecked(radioThreeDays == buttonView);
                             radioSevenDays.setChecked(radioSevenDays == buttonView);
                             radioThirtyDays.setChecked(radioThirtyDays == buttonView);
                     }

                     // Every change on these buttons, checked or unchecked, ends by saving and
                     // showing the days for buttonView and closing the picker.
                     int days = 3;
                     if (buttonView == radioThreeDays) {
                             days = 3;
                     } else if (buttonView == radioSevenDays) {
                             days = 7;
                     } else if (buttonView == radioThirtyDays) {
                             days = 30;
                     }
                     updateDays(days, false);
                     if (null != pickerDialog && pickerDialog.isShowing()) {
                             pickerDialog.dismiss();
                     }
                     pickerDialog = null;
             }
     };

     private View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             int id = v.getId();
             // Both the label and the group_go row open the picker.
             if (id == R.id.date_select) {
                     openDayPicker();
             } else if (id == R.id.group_go) {
                     openDayPicker();
             }
         }
     };

     /**
      * Public with a single View parameter, the signature Android uses for layout onClick
      * handlers. The three rows apply 3, 7 or 30 days and close the picker; tip_setlayout opens
      * it.
      */
     public void onViewClick(View v){
         int id = v.getId();
         if (id == R.id.radiolayout1) {
                     updateDays(3, false);
                     closeDayPicker();
         } else if (id == R.id.radiolayout2) {
                 updateDays(7, false);
                 closeDayPicker();
         } else if (id == R.id.radiolayout3) {
                 updateDays(30, false);
                 closeDayPicker();
         } else if (id == R.id.tip_setlayout) {
                 openDayPicker();
         }
     }

     private void closeDayPicker() {
             // The reference is cleared even when a cancel has already dismissed the dialog, so
             // the next open builds a fresh one for the new view.
             if (pickerDialog != null && pickerDialog.isShowing()) {
                     pickerDialog.dismiss();
             }
             pickerDialog = null;
     }
}
