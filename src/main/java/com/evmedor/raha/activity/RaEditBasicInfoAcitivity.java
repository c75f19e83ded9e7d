/*
 * Collects a full name, gender and birth date and returns them to the caller, along with an age
 * computed from the birth date. initData reads the current user from Sheng, prefills gender and
 * birth date, builds a wheel dialog for gender and a DatePickerDialog for the birth date, and
 * wires all click listeners to onClick. The fields gender and birthDate hold the current choices.
 * The done action puts them into the launch intent and finishes with RESULT_OK.
 */
package com.evmedor.raha.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.cityadaper.widget.WheelView;
import com.evmedor.raha.cityadaper.widget.adapters.ArrayWheelAdapter;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.widget.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 资料补充基本资料界面
 *
 */
public class RaEditBasicInfoAcitivity extends RaBaseActivity implements View.OnClickListener {

    /*
        views
     */
    private ImageView backButton;
    private TextView doneText;
    private LinearLayout genderLayout;
    private TextView genderText;
    private EditText fullNameEdit;
    /**
     * Shows the current name length out of 30, refreshed on every text change.
     */
    private TextView inputCountText;

    private TextView birthDateText;

    //gender
    private BaseDialog genderDialog;
    /**
     * The arrow buttons inside the gender dialog, which move the wheel between items 0 and 1.
     */
    private ImageView lastGenderButton;
    private WheelView genderWheel;
    private ImageView nextGenderButton;
    private Button genderDoneButton;

    //birthday
    private DatePickerDialog birthDialog;

    /*
        datas
     */
    private int gender = 0;
    /**
     * Birth date as yyyy-MM-dd; returnBasicInfo sends it back as-is and parses its year to compute
     * the age.
     */
    private String birthDate;

    private UserDomain userDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_match_basic_info);

        bindViews();
        initData();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.ivEditMatchBasicInfoBack);
        doneText = (TextView) findViewById(R.id.tvEditMatchBasicInfoDone);

        genderLayout = (LinearLayout) findViewById(R.id.lLayoutEditMatchBasicInfoGender);
        genderText = (TextView) findViewById(R.id.tvEditMatchBasicInfoGender);

        fullNameEdit = (EditText) findViewById(R.id.edtEditMatchBasicInfoFullName);
        inputCountText = (TextView) findViewById(R.id.tvInputNum);

        birthDateText = (TextView) findViewById(R.id.tvEditMatchBasicInfoBirthDate);

    }

    private void initData() {

        // Must be set before initGender and initBirthDate, which both read from it.
        userDomain = Sheng.getInstance().getCurrentUser();

        initGender();
        initBirthDate();

        backButton.setOnClickListener(this);
        doneText.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthDateText.setOnClickListener(this);

        fullNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputCountText.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initGender() {

        // A stored sex of 1 shows the second gender_list entry; any other value shows the first
        // and leaves gender at 0.
        if (userDomain.getSex() == 1) {
            genderText.setText(getResources().getStringArray(R.array.gender_list)[1]);
            gender = 1;
        } else {
            genderText.setText(getResources().getStringArray(R.array.gender_list)[0]);
        }

        genderDialog = new BaseDialog(this, R.style.send_gift_dialog);
        genderDialog.setContentView(R.layout.dialog_edit_match_info_gender);
        genderDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        genderDialog.setGravityByPosition(0);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.setWidthRatio(0.0);
        genderDialog.setHeightDp(210f);
        genderDialog.updateLayout();

        // These views are looked up inside the dialog's content, so setContentView must have been
        // called first.
        lastGenderButton = (ImageView) genderDialog.findViewById(R.id.ivEditMatchInfoGenderLast);
        nextGenderButton = (ImageView) genderDialog.findViewById(R.id.ivEditMatchInfoGenderNext);
        genderDoneButton = (Button) genderDialog.findViewById(R.id.btnUserSexSure);
        genderDoneButton.setText(getResources().getString(R.string.edit_match_info_done));
        genderWheel = (WheelView) genderDialog.findViewById(R.id.wvDialogSex);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(activity, getResources().getStringArray(R.array.gender_list));
        genderWheel.setViewAdapter(adapter);
        genderWheel.setVisibleItems(0);
        genderWheel.setCurrentItem(0);

        lastGenderButton.setOnClickListener(this);
        nextGenderButton.setOnClickListener(this);
        genderDoneButton.setOnClickListener(this);

    }

    /**
     * 初始化生日
     */
    private void initBirthDate() {

        Calendar calendar = Calendar.getInstance();
        // With no stored birthday, the default is 1 January of the year eighteen years before the
        // current year Y: it is shown as "01/01/(Y-18)" and stored as "(Y-18)-01-01".
        int yearOfDefault = calendar.get(Calendar.YEAR) - 18;
        String birthDateStr;
        if (userDomain.getBirthday() == 0) {
            birthDateStr = String.format(Locale.CHINA, "%s/%s/%d", "01", "01", yearOfDefault);
            birthDate = String.format(Locale.CHINA, "%d-%s-%s", yearOfDefault, "01", "01");
        } else {
            // The stored birthday is treated as epoch milliseconds and formatted in the default
            // time zone, in one pattern for display and another for the returned value.
            Date date = new Date(userDomain.getBirthday());
            birthDateStr = new SimpleDateFormat("dd/MM/yyyy").format(date);
            birthDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        Date currentDate = new Date();
        String currentDateStr = new SimpleDateFormat("dd/MM/yyyy").format(currentDate);

        birthDateText.setText(birthDateStr);

        // Takes the year field from today's dd/MM/yyyy string, which gives the same value as
        // yearOfDefault + 18.
        int currentYear = Integer.parseInt(currentDateStr.split("/")[2]);
        int year = currentYear - 18;

        birthDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int y, int m, int d) {

                // m is zero-based, so 1 is added, and month and day are zero-padded; for example m
                // = 2 and d = 7 give "03" and "07", so both strings always have two-digit fields.
                String month = "" + (m + 1);
                if (month.length() < 2) {
                    month = "0" + month;
                }
                String day = "" + d;
                if (day.length() < 2) {
                    day = "0" + day;
                }

                String selectedBirthDate = y + "-" + month + "-" + day;
                String selectedBirthDateStr = day + "/" + month + "/" + y;

                birthDate = selectedBirthDate;
                birthDateText.setText(selectedBirthDateStr);

            }
        }, year, 0, 1);

        try {
            DatePicker datePicker = birthDialog.getDatePicker();
            // The picker is limited to dates from 1 January fifty years back to 31 December
            // eighteen years back; the unpadded "%d" numbers still parse, because the numeric
            // fields of SimpleDateFormat accept single digits.
            String maxDateStr = String.format(Locale.CHINA, "%d-%d-%d", year, 12, 31);
            String minDateStr = String.format(Locale.CHINA, "%d-%d-%d", currentYear - 50, 1, 1);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            datePicker.setMaxDate(simpleDateFormat.parse(maxDateStr).getTime());
            datePicker.setMinDate(simpleDateFormat.parse(minDateStr).getTime());
        } catch (Exception e) {
            // If setting the range fails, the error is only logged and the picker keeps its
            // default range.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivEditMatchBasicInfoBack:
                finish();
                break;

            case R.id.tvEditMatchBasicInfoDone:
                returnBasicInfo();
                break;

            case R.id.lLayoutEditMatchBasicInfoGender:
                // The gender picker opens only when the stored sex is 2; any other value shows a
                // toast instead.
                if (userDomain.getSex() == 2) {
                    genderDialog.show();
                } else {
                    showShortToast(getResources().getString(R.string.edit_info_sex_cannot_alter));
                }
                break;

            case R.id.tvEditMatchBasicInfoBirthDate:
                birthDialog.show();
                break;

            case R.id.ivEditMatchInfoGenderLast:
                // The arrow buttons jump straight to item 0 or item 1, and return early if the
                // wheel is already there.
                if (genderWheel.getCurrentItem() == 0)
                    return;

                genderWheel.setCurrentItem(0);
                break;

            case R.id.ivEditMatchInfoGenderNext:
                if (genderWheel.getCurrentItem() == 1)
                    return;

                genderWheel.setCurrentItem(1);
                break;

            case R.id.btnUserSexSure:
                // Copies the wheel's index into both the label and the gender field; any index
                // other than 0 or 1 leaves gender unchanged.
                genderText.setText(getResources().getStringArray(R.array.gender_list)[genderWheel.getCurrentItem()]);
                if (genderWheel.getCurrentItem() == 0) {
                    gender = 0;
                } else if (genderWheel.getCurrentItem() == 1) {
                    gender = 1;
                }
                genderDialog.dismiss();
                break;

        }

    }

    private void returnBasicInfo() {

        // The launch intent is reused as the result, so any extras it already carried go back to
        // the caller along with the new ones.
        Intent intent = getIntent();
        try {
            intent.putExtra("FullName", fullNameEdit.getText().toString());
            intent.putExtra("Gender", gender);
            intent.putExtra("BirthDate", birthDate);
            // The age is a plain difference of years that ignores month and day: a birthDate year
            // twenty years before now gives 20 even if this year's birthday has not come yet. If
            // parsing fails, Age is left out but the result is still RESULT_OK.
            Integer nowYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date()));
            Integer nYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(birthDate)));
            intent.putExtra("Age", nowYear - nYear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, intent);
        finish();

    }

}
