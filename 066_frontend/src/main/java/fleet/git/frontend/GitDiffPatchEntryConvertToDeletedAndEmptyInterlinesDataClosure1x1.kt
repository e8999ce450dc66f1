/*
 * Composable callback that wraps the file status, document diff, shared checkbox states and an
 * index into a StageGutterWidget, and hands it with the plugin scope to the context's
 * renderStagedGutterWidget.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitDiffPatchEntryConvertToDeletedAndEmptyInterlinesDataClosure1x1(
  private val pluginScope: PluginScope,
  private val status: FileStatusEntity,
  private val diff: GitDocumentDiff,
  private val checkboxesState: List<CheckboxState>,
  private val index: Int,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.renderStagedGutterWidget(
      pluginScope,
      StageGutterWidget(status, diff, checkboxesState, index)
    )
  }
}
