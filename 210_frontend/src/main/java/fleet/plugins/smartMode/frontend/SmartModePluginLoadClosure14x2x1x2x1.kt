package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeDialog
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

/**
 * Closes the smart-mode unavailable dialog from a change callback.
 */
internal class SmartModePluginLoadClosure14x2x1x2x1(private val dialog: SmartModeActionUnavailableDialog) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Unlike the closure that checks exists() first, this one closes the dialog unconditionally.
    change.closeDialog(dialog)
  }
}
