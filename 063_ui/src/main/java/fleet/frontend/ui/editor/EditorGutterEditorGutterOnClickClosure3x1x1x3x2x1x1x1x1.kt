/*
 * A click handler for a foldable region. It puts the region into the action context under
 * foldDataKey and then performs the ToggleFolding action.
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
  private val currentFoldableRegionDelegate: State<Interval<Long, Fold>>
) : Function1<HandlerScope, Unit> {
  override fun invoke(remember: HandlerScope) {
    // Reading the State on each click uses the region it holds now, not the one it held when the
    // handler was built.
    val currentFoldableRegion: Interval<Long, Fold> = currentFoldableRegionDelegate.value
    performAction(
      remember.actionContext.put(
        foldDataKey,
        currentFoldableRegion
      ),
      EditorFoldingActionId.ToggleFolding.id
    )
  }
}
