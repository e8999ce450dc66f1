/*
 * Closes whichever dialog the Requirement resolves to, inside an intent callback that runs with
 * the FrontendUiPlugin scope.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.findPluginScope
import elnovia.model.Requirement

internal class DialogViewCloseDialogActionClosure1x1(private val dialog: Requirement<LayoutEntity>) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    with(intentDynamic) {
      val frontendScope = findPluginScope(FrontendUiPlugin)
      intentCallback(frontendScope) {
        // The two dialog kinds each have their own closeDialog. Any other LayoutEntity fails with
        // an error naming that entity.
        when (val e = getValue(dialog)) {
          is DialogEntity<*> -> e.closeDialog()
          is LegacyDialogEntity -> e.closeDialog()
          else -> error("Unknown dialog type: $e")
        }
      }
    }
  }
}
