/*
 * Runs in a change scope to stage one fragment speculatively. It tags the request with a fresh
 * random id, records the file's new staged state and text under that id, and returns the id.
 */
package fleet.git.frontend

import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.util.UID

internal class GitDiffTabViewRenderStagedGutterWidgetCommandIdClosure1x1x4x1(
  private val widget: StageGutterWidget,
  private val newState: CheckboxState,
  private val newText: Text
) : (ChangeScope) -> UID {

  override fun invoke(changeScope: ChangeScope): UID = with(changeScope) {
    val stagedCommandId = UID.random()
    updateStagedSpeculativeState(
      repository = widget.gitStatus.repo,
      file = widget.gitStatus,
      newState = getNewFileStatusState(widget.fragmentsState, widget.fragmentIndex, newState),
      newText = newText,
      stageRequestId = stagedCommandId)
    // This replaces the whole map rather than merging into it, so only this fragment keeps a
    // speculative state.
    widget.diff.speculativeFragmentsState = mapOf(widget.fragmentIndex to newState)
    stagedCommandId
  }
}
