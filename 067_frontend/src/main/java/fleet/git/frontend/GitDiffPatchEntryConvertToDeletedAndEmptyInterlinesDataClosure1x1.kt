/*
 * Callable that draws the staged-changes gutter widget for one diff entry inside an Elnovia render
 * context.
 */
package fleet.git.frontend

import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class GitDiffPatchEntryConvertToDeletedAndEmptyInterlinesDataClosure1x1(
  private val pluginScope: PluginScope,
  private val status: FileStatusEntity,
  private val diff: GitDocumentDiff,
  private val checkboxesState: List<CheckboxState>,
  private val index: Int,
) : (ElnoviaContext) -> Unit {
  override fun invoke(ctx: ElnoviaContext) {
    // Opens runtime scope 236, which the exitScope call after the widget closes, so the two calls
    // stay paired.
    Runtime.enterScope(ctx, 236)
    // The widget gets the file status, the diff, the checkbox states and this entry's index.
    renderStagedGutterWidget(ctx, pluginScope, StageGutterWidget(status, diff, checkboxesState, index))
    Unit
    Runtime.exitScope(ctx)
  }
}
