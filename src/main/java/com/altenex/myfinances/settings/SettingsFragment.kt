/*
 * Runs the settings screen: it builds the preference list from the preferences XML resource and
 * keeps each entry's summary and checked state in step with SettingsManager. onCreate attaches
 * listeners to individual entries, and onResume and onSharedPreferenceChanged refresh entries
 * through updatePreference, which walks nested groups. The PIN, fingerprint, language and reset
 * listeners return false, so those entries never store a value themselves. For PIN and
 * fingerprint, the checkbox only changes when a result arrives through the listener registered in
 * onActivityCreated. Storage permission and document-tree results come back through
 * onRequestPermissionsResult and onActivityResult. Several steps cast the host activity to
 * HomeActivity, so this fragment only works inside it.
 */
package com.altenex.myfinances.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.altenex.myfinances.HomeActivity
import com.altenex.myfinances.R
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.common.base.fragment.IAppFragment
import com.altenex.myfinances.common.view.dialog.InformationCloseDialog
import com.altenex.myfinances.home.tabpager.TabPagerRequestCodes
import com.altenex.myfinances.infrastructure.analytics.Analytics
import com.altenex.myfinances.infrastructure.biometric.BiometricService
import com.altenex.myfinances.settings.pin.PinSettingsFragment
import com.altenex.myfinances.synchronization.common.StorageFilesAccessUtils
import com.altenex.myfinances.system.MyFinancesApp
import com.altenex.myfinances.system.PinRequiredFragment
import java.io.File

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, IAppFragment {

    /**
     * Assigned in onCreate and read by updateFingerprintPreference; the lifecycle runs onCreate
     * before onResume, so the first refresh finds it set.
     */
    private lateinit var biometricService: BiometricService
    private val analytics = Analytics()

    /**
     * The context must be non-null, or the !! throws.
     */
    override fun getFragmentTitle(context: Context?) = context!!.getString(R.string.title_activity_settings)

    override fun onCreate(savedInstanceState: Bundle?) {

        // super.onCreate calls onCreatePreferences, so preferenceScreen and findPreference only
        // work after this line.
        super.onCreate(savedInstanceState)

        val context = requireContext()

        this.biometricService = BiometricService(context)

        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        // Each init step looks up its key with !!, so every one of these keys must exist in
        // R.xml.preferences or onCreate throws.
        initReset()

        initLanguage()

        initSaveBackupsDirectory()

        initPin()

        initFingerPrint()

        initAutoBackupPreference()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

    override fun onResume() {
        super.onResume()

        analytics.screen(requireActivity(), "settings")

        // Only the top-level children are visited here; updatePreference recurses into any groups
        // among them.
        val count = preferenceScreen.preferenceCount
        if (count > 0) {
            for (i in 0 until count) {
                updatePreference(preferenceScreen.getPreference(i))
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {

        // Clearing the preferences (settings reset) reports a null key: there is no entry to
        // refresh.
        if (key == null) return

        analytics.settingsPreferenceChanged(key)

        // findPreference returns null for keys that have no entry on this screen, and
        // updatePreference ignores null.
        updatePreference(findPreference(key))
    }

    private fun initReset() {

        val findPreference = findPreference<Preference>("resetDialog")!!

        // Any change to this entry closes the settings screen by popping the back stack; returning
        // false keeps the entry's own value from being stored.
        findPreference.setOnPreferenceChangeListener { preference, newValue ->

            activity?.supportFragmentManager?.popBackStack()

            false
        }
    }

    private fun initAutoBackupPreference() {

        val findPreference = findPreference<Preference>("key_enabled_automatic_backups")!!

        findPreference.setOnPreferenceChangeListener { preference, newValue ->

            val isEnableAction = newValue as Boolean

            // When the option is being turned on, the block passed here opens a document-tree
            // picker at the default backups directory; the chosen tree arrives in onActivityResult
            // under BACKUPS_DIRECTORY_CHANGE_REQUEST_CODE.
            if (isEnableAction) {
                StorageFilesAccessUtils.whenBackupDirectoryIsNotWritable {
                    val uri = Uri.fromFile(File(SettingsManager.getDefaultBackupsDirectory()))
                    StorageFilesAccessUtils.authorizeDocumentTree(this, uri, BACKUPS_DIRECTORY_CHANGE_REQUEST_CODE)
                }
            }

            // Without the storage permission, the request is sent and false keeps the checkbox
            // off; onRequestPermissionsResult then stores the outcome. Turning the option off
            // skips this check and returns true, so that change is stored directly.
            if (isEnableAction && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST)

                return@setOnPreferenceChangeListener false
            }

            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request is handled; other request codes pass through unchanged.
        when (requestCode) {
            WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST -> {
                // An empty grantResults array, as on an interrupted request, counts as denied and
                // turns automatic backups off.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SettingsManager.setEnabledAutomaticBackups(true)
                } else {
                    SettingsManager.setEnabledAutomaticBackups(false)
                }
                // This refresh copies the stored flag from SettingsManager back into the checkbox.
                updatePreference(findPreference("key_enabled_automatic_backups"))
            }
        }
    }

    private fun initLanguage() {
        val preference = findPreference<Preference>("key_language")!!

        // SettingsManager holds the chosen language, and returning false stops the list entry from
        // saving it itself. The new language takes effect only after the restart offered by the
        // dialog.
        preference.setOnPreferenceChangeListener { preference, newValue ->

            SettingsManager.setLanguage(newValue as String)

            val dialog = InformationCloseDialog.newInstance(
                    getString(R.string.common_information),
                    getString(R.string.restart_required))

            dialog.setPositiveAction { dialog, button -> MyFinancesApp.instance.forceRestart() }

            dialog.show(activity!!.supportFragmentManager, null)

            false
        }
    }

    private fun initSaveBackupsDirectory() {

        val preference = findPreference<Preference>("key_default_directory_save_database_updated")!!

        // A click listener is used rather than a change listener, so every tap reopens the picker;
        // returning true marks the click as handled.
        preference.setOnPreferenceClickListener { preference ->

            val uri = Uri.fromFile(File(SettingsManager.getDefaultBackupsDirectory()))

            StorageFilesAccessUtils.authorizeDocumentTree(this, uri, BACKUPS_DIRECTORY_CHANGE_REQUEST_CODE)

            return@setOnPreferenceClickListener true
        }
    }

    private fun initPin() {
        val preference = findPreference<Preference>("key_pin_enabled")!!

        // An active PIN must be entered before it can be turned off; otherwise the PIN setup
        // screen opens. Both results return under fragmentTag to the listener in
        // onActivityCreated, which sets the checkbox.
        preference.setOnPreferenceChangeListener { preference, newValue ->

            if (SettingsManager.isPinEnabled()) {
                (activity as HomeActivity).appFragmentManager.startFragment(PinRequiredFragment(), TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE, fragmentTag)
            } else {
                (activity as HomeActivity).appFragmentManager.startFragment(PinSettingsFragment(), TabPagerRequestCodes.PIN_ENABLED_REQUEST_CODE, fragmentTag)
            }

            false
        }
    }

    private fun initFingerPrint() {
        val preference = findPreference<Preference>("key_fingerprint_enabled")!!

        preference.setOnPreferenceChangeListener { preference, newValue ->

            if (SettingsManager.isFingerprintEnabled()) {
                //fingerprint de-register flow

                (activity as HomeActivity).appFragmentManager.startFragment(PinRequiredFragment(), TabPagerRequestCodes.FINGERPRINT_DISABLE_REQUEST_CODE, fragmentTag)
            } else {

                //setup fingerprint authentication flow
                (activity as HomeActivity).appFragmentManager.startFragment(PinRequiredFragment(), TabPagerRequestCodes.FINGERPRINT_ENABLE_REQUEST_CODE, fragmentTag)
            }

            false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity!!.title = getFragmentTitle(activity)
        // The home screen's period selector fills the bar as a custom view; the title shows only without it.
        (activity as HomeActivity).supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_TITLE

        (activity as HomeActivity).appFragmentManager.registerListener(fragmentTag) { id, output ->
            when (id) {
            // input pin result
                TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE -> {
                    // A correct PIN entry here disables the PIN. The fingerprint box is cleared as
                    // well, since updateFingerprintPreference disables fingerprint while no PIN is
                    // set.
                    if (output != null && output as Boolean) {

                        SettingsManager.setPin(null)
                        SettingsManager.setPinEnabled(false)

                        val preferencePinEnabled = findPreference<CheckBoxPreference>("key_pin_enabled")!!
                        preferencePinEnabled.isChecked = false

                        val preferenceFingerprint = findPreference<CheckBoxPreference>("key_fingerprint_enabled")
                        preferenceFingerprint?.isChecked = false
                    }
                }
            // setup pin result
                TabPagerRequestCodes.PIN_ENABLED_REQUEST_CODE -> {
                    // A null or false result leaves the PIN box unchecked; SettingsManager is not
                    // written here.
                    val pinEnabled = output != null && output as Boolean

                    val preferencePinEnabled = findPreference<CheckBoxPreference>("key_pin_enabled")!!
                    preferencePinEnabled.isChecked = pinEnabled
                }
            // fingerprint setup
                TabPagerRequestCodes.FINGERPRINT_ENABLE_REQUEST_CODE -> {
                    // Only a true result checks the box; a cancelled or failed setup leaves it as
                    // it was.
                    if (!(output != null && output as Boolean)) {
                        return@registerListener
                    }

                    val preferenceFingerprint = findPreference<CheckBoxPreference>("key_fingerprint_enabled")!!
                    preferenceFingerprint.isChecked = true
                }
            // fingerprint de-register
                TabPagerRequestCodes.FINGERPRINT_DISABLE_REQUEST_CODE -> {
                    // The fingerprint stays checked unless the PIN check returned true.
                    if (output == null || !(output as Boolean)) {
                        return@registerListener
                    }

                    val preferencePinEnabled = findPreference<CheckBoxPreference>("key_fingerprint_enabled")!!
                    preferencePinEnabled.isChecked = false
                }
            }
        }
    }

    /**
     * Each entry first gets a summary based on its type, and then a few keys override it. For
     * example, a ListPreference whose selected entry is "Monthly" gets "Monthly" as its summary.
     */
    private fun updatePreference(preference: Preference?) {
        if (preference == null) {
            return
        }

        // Groups have no value of their own; recursion reaches entries nested under categories.
        // The group still falls through to the key check below.
        if (preference is PreferenceGroup) {
            val preferenceGroup = preference as PreferenceGroup

            var i = 0
            val preferenceCount = preferenceGroup.preferenceCount
            if (preferenceCount > 0) {
                while (i < preferenceCount) {
                    updatePreference(preferenceGroup.getPreference(i))
                    i++
                }
            }

        } else if (preference is EditTextPreference) {
            preference.summary = preference.text

        } else if (preference is NumberPickerPreference) {
            val summary = StringBuffer()
            summary.append(preference.value)
            preference.summary = summary

        } else if (preference is ListPreference) {
            val summary = StringBuffer()
            summary.append(preference.entry)
            preference.summary = summary

        }

        // Entries without a key stop after the type-based summary.
        val key = preference.key ?: return

        when (key) {
            "key_default_directory_save_database_updated" -> {
                // Shows the default backups directory, replacing any type-based summary.
                preference.summary = SettingsManager.getDefaultBackupsDirectory()
            }
            "key_enabled_automatic_backups" -> {
                val preferenceAutomaticBackups = findPreference<CheckBoxPreference>("key_enabled_automatic_backups")!!
                // The checkbox is overwritten from SettingsManager, so it shows the stored flag
                // even when a listener refused the change.
                preferenceAutomaticBackups.isChecked = SettingsManager.getEnabledAutomaticBackups()
            }
            "key_pin_enabled" -> {
                // The fingerprint entry is refreshed here too, because whether it is enabled and
                // what its text says both depend on the PIN state.
                preference.summary = MyFinancesApp.instance.applicationContext.getString(if (SettingsManager.isPinEnabled()) R.string.pin_enabled else R.string.pin_disabled)

                val fingerprintPreference = findPreference<Preference>("key_fingerprint_enabled")
                if (fingerprintPreference != null) {
                    updateFingerprintPreference(fingerprintPreference)
                }
            }

            "key_fingerprint_enabled" -> {
                updateFingerprintPreference(preference)
            }
        }
    }

    /**
     * The entry is hidden when fingerprint is unsupported, and greyed out while no PIN is set.
     */
    private fun updateFingerprintPreference(preference: Preference) {
        preference.isVisible = biometricService.isFingerPrintSupported()
        preference.isEnabled = SettingsManager.isPinEnabled()

        // The checks run in order: with no PIN, it shows "set PIN first" whatever the fingerprint
        // state. With a PIN and fingerprint on, it shows "is set"; with a PIN and fingerprint off,
        // it shows "click to set".
        val description =
                if (!SettingsManager.isPinEnabled())
                    R.string.fingerprint_set_pin_first

                else if (biometricService.isFingerPrintEnabled())
                    R.string.fingerprint_is_set

                else
                    R.string.fingerprint_click_to_set

        preference.summary = MyFinancesApp.instance.applicationContext.getString(description)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // One shared tag lets only one preference dialog be open at a time; a second request is
        // dropped while one is showing.
        if (fragmentManager!!.findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return
        }

        // Custom preference types get their own dialog fragments, targeted at this fragment; all
        // other types use the library's default dialog.
        if (preference is NumberPickerPreference) {
            val f = NumberPickerDialogPreference.newInstance(preference.getKey())
            f.setTargetFragment(this, 0)
            f.show(fragmentManager!!, DIALOG_FRAGMENT_TAG)

        } else if (preference is BooleanDialogPreference) {
            val f = BooleanPreferenceDialogFragment.newInstance(preference.getKey())
            f.setTargetFragment(this, 0)
            f.show(fragmentManager!!, DIALOG_FRAGMENT_TAG)

        } else {

            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled pickers and empty results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        val treeUri = data.data ?: return

        // Only the backups-directory request is handled here, by passing the chosen tree URI to
        // takePersistableUriPermission; the chosen directory is not stored in this method.
        if (requestCode == BACKUPS_DIRECTORY_CHANGE_REQUEST_CODE) {
            // Handle backup directory result
            StorageFilesAccessUtils.takePersistableUriPermission(requireContext(), treeUri)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun allowDuplicate() = true

    override fun isDialog() = false

    override fun getFragmentSubtitle(context: Context) = ""

    /**
     * This fixed tag identifies the fragment to appFragmentManager, both for startFragment and for
     * registerListener.
     */
    override fun getFragmentTag() = "534D32AD-9176-45F5-98BD-A1F5C1F0BE76"

    companion object {
        /**
         * Both custom dialog types share this tag, whatever the name suggests.
         */
        private const val DIALOG_FRAGMENT_TAG = "NumberPickerPreference"

        /**
         * This value must differ from other request codes handled by this fragment so
         * onActivityResult can tell the results apart.
         */
        private const val BACKUPS_DIRECTORY_CHANGE_REQUEST_CODE = 1268

        const val WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST = 54
    }
}
