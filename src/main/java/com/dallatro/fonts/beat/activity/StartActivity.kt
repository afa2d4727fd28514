/*
 * Decides at launch whether to open MainActivity at once or wait for the privacy dialog's answer,
 * and this screen finishes in every path.
 */
package com.dallatro.fonts.beat.activity

import com.dallatro.fonts.beat.R
import com.dallatro.fonts.beat.ui.BaseActivity
import com.dallatro.fonts.beat.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    override fun initViews() {
        // When showPrivacy returns false, MainActivity opens at once. Otherwise the listener's
        // positive click opens MainActivity and its negative click just closes the app's start
        // screen.
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    startActivity<MainActivity>()
                    finish()
                }

                override fun onNegtiveClick() {
                    finish()
                }
            })) {
            startActivity<MainActivity>()
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_start
}
