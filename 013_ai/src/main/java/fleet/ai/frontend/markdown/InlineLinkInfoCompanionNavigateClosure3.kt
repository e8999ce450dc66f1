/*
 * A suspendable closure that holds a prebuilt changes-tab location and show options, and navigates
 * to the git changes view with them when invoked.
 */
package fleet.ai.frontend.markdown

import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.git.frontend.GitChangesTabLocation
import fleet.git.frontend.gitChangesTabViewTypeId
import kotlinx.coroutines.CoroutineScope

internal class InlineLinkInfoCompanionNavigateClosure3(
  private val changesTabLocation: GitChangesTabLocation.Repository,
  private val showOpts: ShowOpts,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope is unused; focus, tab and window come entirely from the caller's showOpts.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    navigate(
      viewType = gitChangesTabViewTypeId,
      location = changesTabLocation,
      showOpts = showOpts,
    )
  }
}
