/*
 * Supplies the starting server URL from the CodeCanvas URL setting; a blank setting gives null.
 */
package fleet.plugins.space.view

import fleet.common.plugins.codeCanvasUrlKey
import fleet.common.settings.querySettingsKey

internal object AddAccountDialogSignInToSpaceViewServerClosure3x1 : () -> String? {
  override fun invoke(): String? {
    return querySettingsKey(codeCanvasUrlKey).takeIf { !it.isBlank() }
  }
}
