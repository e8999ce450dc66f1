/*
 * Holds the settings key that turns inlay hints on, which defaults to true.
 */
package fleet.frontend.code.daemon.inlayHint

import fleet.common.settings.SettingsKey

object InlayHintSettings {
  val showInlayHint = SettingsKey<Boolean>(
    key = "editor.showInlayHints",
    defaultValue = true
  )
}
