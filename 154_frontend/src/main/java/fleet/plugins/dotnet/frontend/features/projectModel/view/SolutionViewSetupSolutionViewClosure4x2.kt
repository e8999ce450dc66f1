/*
 * For true, navigates to the solution view in the last focused window; for false, does nothing.
 * The settings key only controls focus: preserveFocus is its negation, so a false setting keeps
 * the current focus.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.settings.querySettingsKey
import fleet.frontend.filetree.WorkspaceTreeTabEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

internal class SolutionViewSetupSolutionViewClosure4x2 : suspend (CoroutineScope, Boolean) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, activate: Boolean) {
    if (activate) {
      val focus = querySettingsKey(autoActivateSolutionViewKey)
      // Uses the view entity of the first workspace tree tab that has one, or null if none do.
      val entity = WorkspaceTreeTabEntity.all().firstNotNullOfOrNull { tab -> lookupOne(ViewEntity<*>::userEntity, tab) }
      // Place the solution view right after the files tab, or at the head if there is none.
      val anchor = entity?.let {
        TabTargetPosition.After(it)
      } ?: TabTargetPosition.Head
      navigate(solutionViewTypeId, SolutionViewLocation.None, ShowOpts(focus = true, preserveFocus = !focus, target = anchor, window = lastFocusedWindow()))
    }
  }
}
