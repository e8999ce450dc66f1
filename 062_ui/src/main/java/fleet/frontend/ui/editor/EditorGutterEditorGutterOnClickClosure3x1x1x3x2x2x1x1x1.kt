/*
 * Handles a click on a folded region. It reads the folded region from its state at click time,
 * places it under foldDataKey in the handler's action context, and performs the ToggleFolding
 * action with that context.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold

import androidx.compose.runtime.State

import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.foldDataKey

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class EditorGutterEditorGutterOnClickClosure3x1x1x3x2x2x1x1x1(
  private val currentFoldedRegion: State<Interval<Long, Fold>?>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    performAction(handlerScope.actionContext.put(foldDataKey, currentFoldedRegion.value), EditorFoldingActionId.ToggleFolding.id)
  }
}
