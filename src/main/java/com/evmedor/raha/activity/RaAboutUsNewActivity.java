/*
 * Shows an about screen with the app name and a fixed version string. Two rows open the terms and
 * the privacy pages in the in-app web view, and the close icon finishes the screen.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.UrlConstants;

public class RaAboutUsNewActivity extends RaBaseActivity implements View.OnClickListener {

    private LinearLayout termsLayout, privacyLayout;
    private TextView versionText;
    private ImageView closeButton;

    private void showVersion() {
        // The version is fixed text appended to the app name, so it has to be edited by hand when
        // the release changes.
        String version = getString(R.string.app_name) + " v1.24.13550.760000";
        versionText.setText(version);
    }

    /**
     * Passes the page address under "weburltag" and 0 under "websharetag" to RaWebViewActivity,
     * started through the inherited activity field.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, RaWebViewActivity.class);
        intent.putExtra("weburltag", url);
        intent.putExtra("websharetag", 0);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        setFullScreenStyle(true);

        termsLayout = (LinearLayout) findViewOf(R.id.layout_terms_of_service);
        privacyLayout = (LinearLayout) findViewOf(R.id.layout_privacy_policy);
        closeButton = (ImageView) findViewOf(R.id.iv_close);
        versionText = (TextView) findViewOf(R.id.tv_version);

        termsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        showVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.layout_terms_of_service:
                // Both page addresses are built from UrlConstants.BASE_URL plus a fixed path, so
                // changing the base changes both links.
                openWebPage(UrlConstants.BASE_URL + "/info/UserAgreement.html");
                break;
            case R.id.layout_privacy_policy:
                openWebPage(UrlConstants.BASE_URL + "/info/PrivacyPolicy.html");
                break;
            default:
                break;
        }
    }

}
