/*
 * A click handler for a folded region, with the same steps as the foldable one. On each click it
 * reads the State's current interval and places it under foldDataKey. It then runs ToggleFolding.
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
  private val currentFoldedRegionDelegate: State<Interval<Long, Fold>>
) : Function1<HandlerScope, Unit> {
  override fun invoke(remember: HandlerScope) {
    // The value is read at click time, so the handler uses whatever folded region the State holds
    // now.
    val currentFoldableRegion: Interval<Long, Fold> = currentFoldedRegionDelegate.value
    performAction(
      remember.actionContext.put(
        foldDataKey,
        currentFoldableRegion
      ),
      EditorFoldingActionId.ToggleFolding.id
    )
  }
}
