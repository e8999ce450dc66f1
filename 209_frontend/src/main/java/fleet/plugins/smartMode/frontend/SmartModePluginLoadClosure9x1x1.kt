/*
 * Change body that resets the window header's popup, then in the shared partition starts or stops
 * smart mode on the workspace and deletes every smart mode problem entity.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.SmartModeInitiationReason
import fleet.common.WorkspaceEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemEntity

class SmartModePluginLoadClosure9x1x1(
  private val windowHeader: WindowHeaderEntity?,
  private val workspace: WorkspaceEntity,
  private val willEnable: Boolean
) : (ChangeScope) -> Unit {
  @Suppress("UsagesOfObsoleteApi")
  override fun invoke(context: ChangeScope) {
    // Only a header that is present and still exists has its popup reset.
    if (windowHeader?.exists() == true) {
      windowHeader.activePopup = MainToolbarPopup.None
    }

    context.shared {
      if (workspace.exists()) {
        if (willEnable) {
          workspace.trusted = true
          with(workspace) { startSmartMode(SmartModeInitiationReason.ManuallyEnabled) }
        }
        else {
          with(workspace) { stopSmartMode() }
        }
      }

      // Runs even when the workspace no longer exists, clearing problems on enable and disable
      // alike.
      SmartModeProblemEntity.all().forEach { it.delete() }
    }
  }
}
