/*
 * Registers each Compose preview setting, in a fixed order, with the settings registrar passed in.
 */
package fleet.mercury.frontend.compose

import fleet.frontend.settings.SettingsRegistrar
import fleet.mercury.common.compose.preview.dontCancelPreviewWhenNewChangesArrive
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.mercury.common.compose.preview.enableAndroidPreviews
import fleet.mercury.common.compose.preview.enableAndroidPreviewsInCommon
import fleet.mercury.common.compose.preview.instantReloadTime
import fleet.mercury.common.compose.preview.previewZoomLevel
import fleet.mercury.common.compose.preview.reloadCooldownTime

internal object ComposePreviewEntryCreateComposePreviewClosure3 : (SettingsRegistrar) -> Unit {
  override fun invoke(reg: SettingsRegistrar) {
    // disablePreviews is the flag that the "Open Compose Preview Output" action reads at each
    // invocation, before it launches its coroutine, so that action depends on this setting.
    reg.setting(disablePreviews)
    reg.setting(instantReloadTime)
    reg.setting(dontCancelPreviewWhenNewChangesArrive)
    reg.setting(previewZoomLevel)
    reg.setting(reloadCooldownTime)
    reg.setting(enableAndroidPreviews)
    reg.setting(enableAndroidPreviewsInCommon)
  }
}
