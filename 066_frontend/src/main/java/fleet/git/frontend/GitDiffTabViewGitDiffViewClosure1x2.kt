/*
 * Renders the diff tab as one deltas view over the working-tree change deltas followed by the
 * amended deltas. The tab entity supplies the view's key and its expanded map. One focus cell is
 * shared by the view and every delta renderer. Each delta's plaque gets the file status entity
 * found by its path. Its body renderer depends on its git status.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.deltasView
import fleet.diff.frontend.path
import fleet.git.protocol.GitFileStatus
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class GitDiffTabViewGitDiffViewClosure1x2(
  private val changedDeltas: List<GitChangesDelta>,
  private val amendedDeltas: List<GitDelta>,
  private val diffTab: GitDiffTabEntity,
  private val deltaFocusedElement: StateCell<DeltasViewFocus?>,
  private val pluginScope: PluginScope,
  private val changesByFileAddress: HashMap<FileAddress, FileStatusEntity>,
  private val simpleDeltasRenderer: @Composable ElnoviaContext.(delta: GitDelta, entity: Entity, focusElement: StateCell<DeltasViewFocus?>?, yOff: Dp) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The lookup by delta.path yields null for a delta whose path has no entry in
    // changesByFileAddress, and plaque then receives null for it.
    context.deltasView(
      changedDeltas + amendedDeltas,
      diffTab,
      diffTab.expandedMap,
      deltaFocusedElement,
      { delta: GitDelta, fillColor: Color ->
        plaque(pluginScope, delta, changesByFileAddress[delta.path], fillColor)
      },
      { delta: GitDelta, entity: Entity, focusElement: StateCell<DeltasViewFocus?>?, yOff: Dp ->
        when (delta.status) {
          // Conflicted files skip the injected renderer and get the conflict view, which receives
          // only the path, focus cell and offset, not the delta or entity.
          GitFileStatus.Conflict -> {
            renderConflict(pluginScope, delta.path, focusElement, yOff)
          }
          else -> {
            // Every non-conflict status goes through the renderer given at construction, with all
            // four arguments passed unchanged.
            simpleDeltasRenderer(delta, entity, focusElement, yOff)
          }
        }
      }
    )
  }
}
