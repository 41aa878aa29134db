/*
 * Builds one address card with English text fields, a country spinner and a region spinner, and
 * validates each field as it is typed. The region spinner is rebuilt whenever the country changes,
 * and the free-text state field is shown only when the chosen country has no catalog regions.
 * `stateField` must exist before `refreshRegions` first runs in `init`, and `selectedCountry`
 * keeps the spinner callback from wiping a saved state. `collectAddress` gathers trimmed values,
 * shows every error, and throws `InvalidAddressException` if any remain.
 */
package app.account

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.store.AddressChecks
import app.store.RegionCatalog
import app.account.ViewHelpers.showFieldError
import app.account.ViewHelpers.showFieldErrors
import app.store.InvalidAddressException
import com.symetor.client.R
import com.symetor.client.data.MobileAddress
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

/** 收货／账单地址表单：英文字段 + 统一国家地区选择器。 */
class AddressFormView(context: Context, label: String, type: String, address: MobileAddress) : LinearLayout(context) {
    /**
     * Keyed by form key, in insertion order; `collectAddress` reads every entry from here.
     */
    val fields = linkedMapOf<String, EditText>()
    private val stateSpinner = Spinner(context).apply { minimumHeight = resources.getDimensionPixelSize(R.dimen.touch_target) }
    private val regionSpinner = Spinner(context).apply { minimumHeight = resources.getDimensionPixelSize(R.dimen.touch_target) }
    private val stateField: TextInputEditText
    private val statusView = createLabel(context, "", secondary = true).apply {
        visibility = GONE
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    /**
     * Index 0 is the empty placeholder, then catalog countries, then the remaining ISO codes
     * sorted. `distinct` drops repeats, so each spinner position maps to exactly one code.
     */
    private val countryCodes = listOf("") + (RegionCatalog.countries + Locale.getISOCountries().sorted()).distinct()
    private var selectedCountry = ""
    /**
     * The first pair is always the placeholder, so a size above 1 means the current country has
     * catalog regions.
     */
    private var regions: List<Pair<String, String>> = listOf("" to "请选择省／州")
    private val regionLabel = createLabel(context, "省／州")

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.card_bg)
        val pad = resources.getDimensionPixelSize(R.dimen.space_md)
        setPadding(pad, pad, pad, pad)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = resources.getDimensionPixelSize(R.dimen.space_lg)
        }
        addView(createLabel(context, label, true))
        addView(createLabel(context, "姓名、地址及城市请填写英文。", secondary = true))

        val values = AddressChecks.toFieldMap(address)
        val required = linkedMapOf(
            "first_name" to "名字（英文）",
            "last_name" to "姓氏（英文）",
            "company" to "公司（英文，可选）",
            "address_1" to "街道地址（英文）",
            "address_2" to "补充地址（英文，可选）",
            "city" to "城市（英文）",
            "postcode" to "邮编",
            "phone" to "电话",
        ).apply {
            // Only billing forms get an email field.
            if (type == "billing") put("email", "邮箱")
        }
        // `createField` adds each field to this layout as a side effect, so the map order is the
        // on-screen order.
        required.forEach { (key, name) -> fields[key] = createField(name, values[key].orEmpty(), key) }

        addView(createLabel(context, "国家／地区"))
        addView(stateSpinner)
        stateSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, countryCodes.map {
            if (it.isEmpty()) "请选择国家／地区" else "${Locale("", it).getDisplayCountry(Locale.SIMPLIFIED_CHINESE)} ($it)"
        })
        addView(regionLabel)
        addView(regionSpinner)
        // Created after both spinners so it sits below them; `refreshRegions` on the next lines
        // needs it to exist because it toggles its visibility.
        stateField = createField("省／州（英文，可选）", address.state, "state")
        addView(statusView)

        // A saved country missing from the list falls back to the placeholder, position 0.
        val code = address.country.takeIf { it in countryCodes }.orEmpty()
        refreshRegions(context, code, address.state)
        // `refreshRegions` has already set `selectedCountry` to this code. When the listener later
        // reports this position it sees no change, so the saved state is kept.
        stateSpinner.setSelection(countryCodes.indexOf(code))
        if (address.country.isNotBlank() && code.isBlank()) {
            statusView.text = "已保存的国家未匹配，请重新选择。"
            statusView.visibility = VISIBLE
        } else if (regions.size > 1 && address.state.isNotBlank() && regions.none { it.first == address.state }) {
            statusView.text = "已保存的省／州未匹配，请重新选择。"
            statusView.visibility = VISIBLE
        }

        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selected = countryCodes[position]
                // Picking a different country clears the region choice back to the placeholder.
                if (selected != selectedCountry) refreshRegions(context, selected, "")
            }
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun refreshRegions(context: Context, country: String, selected: String?) {
        selectedCountry = country
        regions = (listOf("" to "请选择省／州") + RegionCatalog.statesFor(country))
        regionSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, regions.map { it.second })
        // `indexOfFirst` gives -1 for an unknown state; coercing makes that position 0. For
        // example, an empty `selected` matches the placeholder at 0.
        regionSpinner.setSelection(regions.indexOfFirst { it.first == selected }.coerceAtLeast(0))
        regionSpinner.visibility = if (regions.size > 1) VISIBLE else GONE
        regionLabel.visibility = regionSpinner.visibility
        // Hides the field's container two levels up, the same wrapper chain `createField` climbs,
        // whenever the spinner supplies the region.
        stateField.parent.parent.let { (it as View).visibility = if (regions.size > 1) GONE else VISIBLE }
    }

    /** 输入后即时校验（错误直接标在输入框旁）。 */
    private fun createField(label: String, value: String, key: String): TextInputEditText {
        val layout = TextInputLayout(context, null).apply {
            hint = label
            setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.space_xs)
            }
        }
        val field = TextInputEditText(layout.context, null).apply {
            setText(value)
            textSize = 16f
            // Values come only from the `address` argument, not from restored view state.
            isSaveEnabled = false
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            inputType = when (key) {
                "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                "phone" -> InputType.TYPE_CLASS_PHONE
                else -> InputType.TYPE_CLASS_TEXT
            }
            // Street lines wrap up to four lines, but the IME action still moves to the next
            // field.
            if (setOf("address_1", "address_2").contains(key)) {
                isSingleLine = false
                setHorizontallyScrolling(false)
                maxLines = 4
                imeOptions = EditorInfo.IME_ACTION_NEXT
            } else isSingleLine = true
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    showFieldError(this@apply, AddressChecks.validateField(key, s?.toString().orEmpty()))
                }
            })
        }
        layout.addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(layout)
        // Checks the prefilled value at once, so a bad saved value is flagged before any typing.
        val message = AddressChecks.validateField(key, value)
        // 错误优先标在外层 TextInputLayout 上
        var parent: ViewParent? = field.parent
        // Climbs parents until the `TextInputLayout`, so the error sits under the outlined box; if
        // none is found, the error goes on the field itself.
        while (parent is View && parent !is TextInputLayout) parent = parent.parent
        if (parent is TextInputLayout) parent.error = message else field.error = message
        return field
    }

    /** 收集地址（提交前校验） */
    fun collectAddress(): Map<String, String> {
        val result = fields.mapValues { it.value.text.toString().trim() }.toMutableMap()
        // `getOrElse` turns a missing selection (position -1) into an empty code, which validation
        // then reports.
        result["country"] = countryCodes.getOrElse(stateSpinner.selectedItemPosition) { "" }
        result["state"] = if (regions.size > 1) {
            regions.getOrElse(regionSpinner.selectedItemPosition) { "" to "" }.first
        } else stateField.text.toString().trim()
        val errors = AddressChecks.validateAll(result, full = true)
        showFieldErrors(fields, errors)
        showFieldError(stateField, errors["state"])
        // Country has no text field, so country and state errors are joined here. A blank result
        // hides the view.
        statusView.text = listOfNotNull(errors["country"], errors["state"]).joinToString("\n")
        statusView.visibility = if (statusView.text.isBlank()) GONE else VISIBLE
        // Errors are already on screen; the exception carries the same map to the caller.
        if (errors.isNotEmpty()) throw InvalidAddressException(errors)
        return result
    }
}

/** ViewHelpers.createLabel with the defaults this form uses (plain, primary colour, no input mask). */
private fun createLabel(context: Context, text: String, strong: Boolean = false, secondary: Boolean = false): TextView =
    ViewHelpers.createLabel(context, text, strong, secondary, 0)
