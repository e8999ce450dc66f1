/*
 * Registers frontend setting keys with the SettingsRegistrar passed to invoke; the keys come from
 * the common, document, file-system, plugin and frontend key holders. Each key goes through
 * exactly one setting call. Keys given a second argument also receive a configurator. The four
 * configurator objects defined alongside this one each do one thing: they attach a Ui object that
 * sets a presentable name and a settings group. Keys registered with one argument get no extra
 * configuration from this object. The object holds no state, so invoking it again repeats every
 * registration on whatever registrar it is given.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.plugins.misc.frontend.settings

import androidx.compose.ui.text.ExperimentalTextApi
import fleet.common.FleetCommonSettingsKeys
import fleet.common.document.autoSaveDelaySettingsKey
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.fs.excludedSettings
import fleet.common.fs.ignoredProjectGlobs
import fleet.common.plugins.pluginsRepositoriesKey
import fleet.common.plugins.pluginsToInstallKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.ui.gotoPanel.showShortcuts

/** Registers the frontend setting keys, some of them with their UI configuration. */
internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure : (SettingsRegistrar) -> Unit {
  /**
   * Calls run in source order, one per key, and nothing here checks whether the registrar already
   * holds a key.
   */
  override fun invoke(settings: SettingsRegistrar) {
    // This showShortcuts is the top-level key imported from the goto panel package, a different
    // symbol from FleetFrontendSettingsKeys.showShortcuts registered further down.
    settings.setting(showShortcuts)
    settings.setting(FleetCommonSettingsKeys.internalMode)
    settings.setting(pluginsToInstallKey)
    settings.setting(pluginsRepositoriesKey)
    settings.setting(FleetFrontendSettingsKeys.enableIndenter, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x1)
    settings.setting(FleetFrontendSettingsKeys.filesKeyboardNavigation, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x2)
    settings.setting(FleetFrontendSettingsKeys.inputSequenceTimeoutMilliseconds)
    settings.setting(FleetFrontendSettingsKeys.useModifiedKeyIdentifiers)
    settings.setting(FleetFrontendSettingsKeys.keyCodesForShortcutsWithModifiers)
    settings.setting(FleetFrontendSettingsKeys.beepOnUnhandledInput)
    settings.setting(FleetFrontendSettingsKeys.showShortcuts, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x3)
    settings.setting(autoSaveDelaySettingsKey)
    settings.setting(trimTrailingSpacesOnSave, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x4)
    settings.setting(FleetFrontendSettingsKeys.mergeDirectoriesInPlacesTree)
    settings.setting(FleetFrontendSettingsKeys.localBigFileMinimumThreshold)
    settings.setting(FleetFrontendSettingsKeys.remoteBigFileMinimumThreshold)
    settings.setting(FleetFrontendSettingsKeys.createScratchOnNewFile, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x5)
    // UseSystemFileDialogSetting, ShowEmptyWorkspaceOnLastClosedWindowSetting,
    // RestoreWorkspacesOnStartupSetting and AnimationEnabledSetting each route to a matching Ui
    // object that sets a label and a group.
    settings.setting(FleetFrontendSettingsKeys.useSystemFileDialog, UseSystemFileDialogSetting)
    settings.setting(FleetFrontendSettingsKeys.customTitleBarEnabled)
    settings.setting(FleetFrontendSettingsKeys.closeEmptySplit)
    settings.setting(FleetFrontendSettingsKeys.fontHinting)
    settings.setting(FleetFrontendSettingsKeys.fontEdging)
    settings.setting(FleetFrontendSettingsKeys.allowSubpixelFontPositioning)
    settings.setting(FleetFrontendSettingsKeys.showEmptyWorkspaceOnLastClosedWindow, ShowEmptyWorkspaceOnLastClosedWindowSetting)
    settings.setting(FleetFrontendSettingsKeys.restoreWorkspacesOnStartup, RestoreWorkspacesOnStartupSetting)
    settings.setting(FleetFrontendSettingsKeys.animationEnabled, AnimationEnabledSetting)
    settings.setting(FleetFrontendSettingsKeys.scrollLatching)
    settings.setting(FleetFrontendSettingsKeys.scrollSensitivity)
    settings.setting(FleetFrontendSettingsKeys.preferredRenderingApi, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x10)
    settings.setting(FleetFrontendSettingsKeys.userName, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x11)
    // excludedSettings and ignoredProjectGlobs come from the file-system key package, not from
    // FleetFrontendSettingsKeys.
    settings.setting(excludedSettings, FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x12)
    settings.setting(ignoredProjectGlobs)
  }
}
