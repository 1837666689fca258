/*
 * Runs a debug settings screen by wiring its inputs, switches, dropdowns and page list to
 * DebugViewModel. Views are found through a per-fragment cache that is filled lazily and emptied
 * when the view is destroyed. LiveData values flow into the fields, and error LiveData carries
 * string resource ids that are turned into text. User edits and clicks go back to the view model:
 * Save sends seven trimmed field values, and both the open-page button and the page list go to
 * openPage.
 */
package com.veltavo.luna.presentation.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.IdResources
import com.veltavo.luna.LunaArrays
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.LunaResourceIds
import com.veltavo.luna.presentation.LunaBaseFragment
import com.veltavo.luna.utils.showToast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class DebugFragment : LunaBaseFragment() {
    /**
     * Maps view ids to views already found in the current view hierarchy; filled by findCachedView
     * and emptied by clearFindViewByIdCache.
     */
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val viewModel by viewModel<DebugViewModel>()

    /**
     * Returns the cached view, or looks it up in getView() and caches it; returns null without
     * caching when there is no view or the id is absent, so the callers' casts and !! throw in
     * that case.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            cache[id] = view
        }
        return view
    }

    // Hides the soft keyboard when the view model reports it should not be visible
    fun Fragment.hideKeyboard(visibility: Boolean) {
        // A true value means the keyboard may stay visible, so only false goes on to hide it.
        if (visibility) {
            return
        }
        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isAcceptingText) {
            // Needs a focused view in the activity, whose window token tells the input method
            // which window's keyboard to hide.
            manager.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Trims surrounding whitespace, so "  abc " reaches the view model as "abc".
     */
    fun EditText.textOf(): String = text.toString().trim()

    /**
     * Observing with viewLifecycleOwner ties the observer to the current view; each emitted value
     * overwrites the field, including anything typed.
     */
    fun bindText(liveData: LiveData<String>, editText: EditText) {
        liveData.observe(viewLifecycleOwner) { editText.setText(it) }
    }

    /**
     * The emitted Int is a string resource id, resolved here and shown as the layout's error text.
     */
    fun bindError(liveData: LiveData<Int>, textLayout: TextInputLayout) {
        liveData.observe(viewLifecycleOwner) { textLayout.error = getString(it) }
    }

    private fun setupPagesList() {
        val adapter = ServerPagesAdapter(viewModel.getPages(context))
        // The pages card is shown only when the adapter holds at least one page.
        findCachedView(IdResources.card_pages_list)!!.isVisible = adapter.pages().isNotEmpty()

        (findCachedView(IdResources.pagesList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DebugFragment.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }

        // A tapped page link takes the same openPage path as the open-page button.
        adapter.setOnPageClickListener(object : ServerPagesAdapter.OnPageClickListener {
            override fun onPageClick(pageLink: String) {
                viewModel.openPage(pageLink)
            }
        })
    }

    /**
     * Puts the preprod_env_realms entries into the preprodRealm field, opens the list whenever it
     * gains focus, and reports the chosen entry.
     */
    private fun setupSiteDropdown() {
        val realmAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            LunaArrays.preprod_env_realms,
            LunaLayoutIds.dropdown_item
        )

        (findCachedView(IdResources.preprodRealm) as AutoCompleteTextView)
            .setAdapter(realmAdapter)

        (findCachedView(IdResources.preprodRealm) as AutoCompleteTextView)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    (findCachedView(IdResources.preprodRealm) as AutoCompleteTextView).showDropDown()
                }
            }

        (findCachedView(IdResources.preprodRealm) as AutoCompleteTextView)
            .setOnItemClickListener { _, _, position, _ ->
                val selectedValue = (findCachedView(IdResources.preprodRealm) as AutoCompleteTextView)
                    .adapter.getItem(position).toString()
                // The value is read from the adapter by position, so it is the array entry itself
                // rather than any text typed into the field.
                viewModel.selectRealm(selectedValue)
            }
    }

    /**
     * Gives the view model the realm list first, then shows or hides the preprod realm field as
     * preprodVisible changes.
     */
    private fun setupRealmDropdown() {
        viewModel.setRealms(resources.getStringArray(LunaArrays.preprod_env_realms))

        viewModel.preprodVisible().observe(viewLifecycleOwner) { isVisible ->
            if (!isVisible) {
                (findCachedView(IdResources.preprodRealmLayout) as TextInputLayout).isVisible = false
                // While hidden, proxies and sites are not loaded and the realm dropdown is not
                // wired.
                return@observe
            }

            (findCachedView(IdResources.preprodRealmLayout) as TextInputLayout).isVisible = true
            // Proxies and sites are set again, and the dropdown is rewired, every time a true
            // value is observed.
            viewModel.setProxies(resources.getStringArray(LunaArrays.preprod_env_proxy))
            viewModel.setSites(resources.getStringArray(LunaArrays.preprod_env_site))

            setupSiteDropdown()
        }
    }

    /**
     * Offers the debug_servers entries as suggestions for serverUrl and opens the list on focus.
     */
    private fun setupServerDropdown() {
        val serverAdapter = ArrayAdapter.createFromResource(
            requireContext(),
            LunaArrays.debug_servers,
            LunaLayoutIds.dropdown_item
        )

        (findCachedView(IdResources.serverUrl) as AutoCompleteTextView)
            .setAdapter(serverAdapter)

        (findCachedView(IdResources.serverUrl) as AutoCompleteTextView)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    (findCachedView(IdResources.serverUrl) as AutoCompleteTextView).showDropDown()
                }
            }
    }

    /**
     * The stored state is applied before the listener is attached, so this initial setting is not
     * sent back to setConfigSwitchChecked.
     */
    private fun setupConfigSwitch() {
        (findCachedView(IdResources.configSwitch) as Switch).isChecked = viewModel.isConfigSwitchChecked()
        (findCachedView(IdResources.configSwitch) as Switch)
            .setOnCheckedChangeListener { _, isChecked -> viewModel.setConfigSwitchChecked(isChecked) }
    }

    /**
     * Same order as the config switch: apply the stored state first, then listen for changes.
     */
    private fun setupCompatSwitch() {
        (findCachedView(IdResources.compatSwitch) as SwitchCompat).isChecked = viewModel.isCompatSwitchChecked()
        (findCachedView(IdResources.compatSwitch) as SwitchCompat)
            .setOnCheckedChangeListener { _, isChecked -> viewModel.setCompatSwitchChecked(isChecked) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LunaLayoutIds.fragment_debug, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache stops views from the destroyed hierarchy from being returned once a
        // new view is created.
        clearFindViewByIdCache()
    }

    override fun onStart() {
        super.onStart()
        setupRealmDropdown()
        setupServerDropdown()

        // Each field gets its text binding and, where it has one, an error binding on its
        // surrounding layout; site and homeTerritoryHint have no error binding.
        bindText(viewModel.config(), findCachedView(IdResources.config) as EditText)
        bindError(viewModel.configError(), findCachedView(IdResources.configLayout) as TextInputLayout)

        bindText(viewModel.realm(), findCachedView(IdResources.realm) as EditText)
        bindError(viewModel.realmError(), findCachedView(IdResources.realmLayout) as TextInputLayout)

        bindText(viewModel.site(), findCachedView(IdResources.site) as EditText)
        bindText(viewModel.serverUrl(), findCachedView(IdResources.serverUrl) as AutoCompleteTextView)
        bindError(viewModel.serverUrlError(), findCachedView(IdResources.serverLayout) as TextInputLayout)

        bindText(viewModel.brandId(), findCachedView(IdResources.brandId) as TextInputEditText)
        bindError(viewModel.brandIdError(), findCachedView(IdResources.brandIdLayout) as TextInputLayout)

        bindText(viewModel.appName(), findCachedView(IdResources.appName) as TextInputEditText)
        bindError(viewModel.appNameError(), findCachedView(IdResources.appNameLayout) as TextInputLayout)

        bindText(viewModel.homeTerritoryHint(), findCachedView(IdResources.homeTerritoryHint) as TextInputEditText)

        // The emitted value is a View visibility constant and is applied to the progress bar as
        // is.
        viewModel.progressVisibility().observe(viewLifecycleOwner) {
            (findCachedView(IdResources.loadingProgress) as ProgressBar).visibility = it
        }
        // Only false hides the keyboard; see hideKeyboard.
        viewModel.keyboardVisible().observe(viewLifecycleOwner) { hideKeyboard(it) }
        // Save and open-page are always enabled or disabled together.
        viewModel.buttonsEnabled().observe(viewLifecycleOwner) { buttonsEnabled ->
            (findCachedView(IdResources.saveButton) as Button).isEnabled = buttonsEnabled
            (findCachedView(IdResources.openPageButton) as Button).isEnabled = buttonsEnabled
        }
        // The server message is put into the debug_server_error format string and shown as a long
        // toast.
        viewModel.serverErrorMessage().observe(viewLifecycleOwner) { message ->
            showToast(requireContext(), getString(LunaResourceIds.debug_server_error, message), Toast.LENGTH_LONG)
        }

        (findCachedView(IdResources.saveButton) as Button).setOnClickListener {
            // Values are read when the button is clicked, in the order config, realm, site, server
            // URL, brand id, app name, home territory hint, which must match saveConfig's
            // parameters.
            viewModel.saveConfig(
                context,
                (findCachedView(IdResources.config) as EditText).textOf(),
                (findCachedView(IdResources.realm) as EditText).textOf(),
                (findCachedView(IdResources.site) as EditText).textOf(),
                (findCachedView(IdResources.serverUrl) as AutoCompleteTextView).textOf(),
                (findCachedView(IdResources.brandId) as TextInputEditText).textOf(),
                (findCachedView(IdResources.appName) as TextInputEditText).textOf(),
                (findCachedView(IdResources.homeTerritoryHint) as TextInputEditText).textOf()
            )
        }

        (findCachedView(IdResources.openPageButton) as Button).setOnClickListener {
            // The typed page path is trimmed before it is passed on.
            viewModel.openPage((findCachedView(IdResources.pagePath) as EditText).textOf())
        }

        setupPagesList()
        setupConfigSwitch()
        setupCompatSwitch()
    }

    override fun clearFindViewByIdCache() {
        // After this, the next findCachedView call looks each view up again in the current
        // hierarchy.
        viewCache.clear()
    }
}
