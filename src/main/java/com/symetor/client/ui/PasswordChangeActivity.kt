/*
 * Builds a password change screen entirely in code: a toolbar, a live status label, three password
 * fields, a submit button and a hidden sign-in button inside a scroll view. onCreate ends by
 * calling checkService, which launches verifyPasswordChange on the lifecycle scope with initial
 * set to true. The fields, buttons and flags are public so the click handlers and helpers created
 * with this activity can read and change them, and the tests read them too. The verifying flag
 * keeps a second check from starting while one is in flight.
 */
package com.symetor.client.ui

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.account.LoginRedirectListener
import app.account.PasswordChangeClickHandler
import app.account.ViewClickListener
import app.account.ViewHelpers
import app.account.verifyPasswordChange
import app.store.PasswordChallenge
import app.store.PasswordRepository
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.symetor.client.R
import kotlinx.coroutines.launch

/**
 * Password change, built in code like the other account screens: the service is checked first (challenge), then
 * current, new and repeated password are submitted once. The window is secure.
 */
class PasswordChangeActivity : AppCompatActivity() {
    lateinit var repository: PasswordRepository
    var session: PasswordChallenge? = null
    lateinit var status: TextView
    lateinit var submit: MaterialButton
    lateinit var login: MaterialButton
    lateinit var inputFields: List<TextInputEditText>
    lateinit var content: LinearLayout
    var saving = false
    var finished = false
    var verifying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays
        // such as screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        repository = PasswordRepository(applicationContext)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            setBackgroundColor(getColor(R.color.window_background))
        }
        root.addView(MaterialToolbar(this).apply {
            title = "修改密码"
            setTitleTextAppearance(this@PasswordChangeActivity, R.style.TextAppearance_Symetor_ToolbarTitle)
            setNavigationIcon(R.drawable.nav_back)
            setNavigationOnClickListener(ViewClickListener(3, this@PasswordChangeActivity))
        })
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = resources.getDimensionPixelSize(R.dimen.space_lg)
            setPadding(pad, pad, pad, pad)
        }
        status = ViewHelpers.createLabel(this, "", false, true, 0).apply {
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
        content.addView(status)
        // The fields are created and added in this order, so index 0 is the current password, 1
        // the new one and 2 the repeat. content must already exist here, because addPasswordField
        // adds each field to it.
        inputFields = listOf("当前密码", "新密码", "再次输入新密码").map(::addPasswordField)
        submit = ViewHelpers.createActionButton(this, "确认修改密码", true, PasswordChangeClickHandler(this, 0))
        content.addView(submit)
        login = ViewHelpers.createActionButton(this, "重新登录", false, PasswordChangeClickHandler(this, 1))
        // The sign-in button starts hidden, and checkService hides it again on each new check.
        login.visibility = View.GONE
        content.addView(login)
        // Width -1 is MATCH_PARENT, and a height of 0 with weight 1 lets the scroll view take all
        // the height left under the toolbar.
        root.addView(ScrollView(this).apply { addView(content) }, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
        checkService(true)
    }

    private fun addPasswordField(hint: String): TextInputEditText {
        val layout = TextInputLayout(this).apply {
            this.hint = hint
            setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE)
        }
        val field = TextInputEditText(layout.context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            isSingleLine = true
            // With state saving off, typed passwords are not kept in instance state, so a
            // recreated activity shows these fields empty.
            isSaveEnabled = false
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the field spans the layout's width and is
        // as tall as its text.
        layout.addView(field, LinearLayout.LayoutParams(-1, -2))
        content.addView(layout)
        return field
    }

    /** Fetches a new challenge unless one is being fetched; submit stays off until it comes. */
    fun checkService(initial: Boolean) {
        // A call while verifying is set returns at once, so repeated taps or retries cannot stack
        // two checks.
        if (verifying) return
        verifying = true
        submit.isEnabled = false
        status.text = "正在检查修改密码服务…"
        login.visibility = View.GONE
        lifecycleScope.launch { verifyPasswordChange(this@PasswordChangeActivity, initial) }
    }

    /** A dialog whose button leads to sign-in when loginAfter, else just closes it. */
    fun showMessage(title: String, message: String, loginAfter: Boolean) {
        MaterialAlertDialogBuilder(this).setTitle(title).setMessage(message).apply {
            // The else branch passes a null listener, so that button only dismisses the dialog.
            if (loginAfter) setPositiveButton("去登录", LoginRedirectListener(this@PasswordChangeActivity))
            else setPositiveButton("确定", null)
        }.show()
    }

    companion object {
        const val NO_RESULT = 0
    }
}
