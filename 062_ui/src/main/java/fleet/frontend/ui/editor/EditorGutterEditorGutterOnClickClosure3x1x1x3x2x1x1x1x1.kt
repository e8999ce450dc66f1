/*
 * Handles a click by toggling folding. It reads the foldable region from its state at click time
 * rather than at construction, stores it under foldDataKey in the handler's action context, and
 * performs the ToggleFolding action.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold

import androidx.compose.runtime.State

import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.foldDataKey

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class EditorGutterEditorGutterOnClickClosure3x1x1x3x2x1x1x1x1(
  private val currentFoldableRegion: State<Interval<Long, Fold>?>
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    performAction(handlerScope.actionContext.put(foldDataKey, currentFoldableRegion.value), EditorFoldingActionId.ToggleFolding.id)
  }
}
