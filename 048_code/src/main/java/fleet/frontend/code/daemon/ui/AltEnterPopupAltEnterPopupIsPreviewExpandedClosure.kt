/*
 * Reads the expand-preview-by-default setting each time it is invoked.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.settings.querySettingsKey

internal object AltEnterPopupAltEnterPopupIsPreviewExpandedClosure : Function0<Boolean> {
  override fun invoke(): Boolean {
    return querySettingsKey(AltEnterSettingKeys.expandPreviewByDefault)
  }
}
