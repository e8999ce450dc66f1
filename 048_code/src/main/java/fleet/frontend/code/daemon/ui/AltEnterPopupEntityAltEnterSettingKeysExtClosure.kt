/*
 * Registers the four alt-enter setting keys with the given SettingsRegistrar, one setting call
 * each, each time the closure is invoked.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.settings.SettingsRegistrar

internal object AltEnterPopupEntityAltEnterSettingKeysExtClosure : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(AltEnterSettingKeys.contextLineSize)
    settings.setting(AltEnterSettingKeys.expandPreviewByDefault)
    settings.setting(AltEnterSettingKeys.mergeDeletesWithInserts)
    settings.setting(AltEnterSettingKeys.useRealInlineDiff)
  }
}
