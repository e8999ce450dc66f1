package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.closeDialog
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

/**
 * Change callback that closes the smart-mode unavailable dialog entity if it still exists.
 */
internal class SmartModePluginLoadClosure13x2x1(private val dialog: SmartModeActionUnavailableDialog) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The dialog may already be gone when this change runs, so it is closed only if it still
    // exists.
    if (dialog.exists()) {
      change.closeDialog(dialog)
    }
  }
}
