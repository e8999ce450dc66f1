/*
 * Puts a window into workspace renaming mode by setting its renaming flag inside an intent
 * callback that runs under the contributor's plugin scope.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure2x1(
  private val windowsEntity: Requirement<WindowEntity>,
  private val contributionScope: ContributionScope
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val window = intentDynamic.getValue(windowsEntity)
    intentDynamic.intentCallback(pluginScope = contributionScope.contributorScope) {
      // The write is skipped if the window no longer exists when the callback runs.
      if (window.exists()) {
        window.renamingWorkspace = true
      }
    }
  }
}
