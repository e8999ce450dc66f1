/*
 * Holds the values for one list entry as a composable function object. Invoking it with a context
 * and list options calls renderCommandItem with the captured matcher, result, project name,
 * command and project root id.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import fleet.api.ProjectRootId
import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

// Renders a single command row of the run-anything list.
internal class GotoRunAnythingItemsClosure1x1x1x1(
  private val matcher: GotoMatcher,
  private val result: GotoRunAnythingResult,
  private val projectName: String,
  private val command: String,
  private val projectRootId: ProjectRootId
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.renderCommandItem(opts, matcher, result, projectName, command, projectRootId)
  }
}
