/*
 * An action that sends the model a DragBy command carrying the delta fixed at construction,
 * whatever scope it is performed in.
 */
package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp
import elnovia.model.PerformScope

internal class SplitCoreMoveSplitActionClosure1x1(private val splitModel: SplitModel, private val delta: Dp) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    splitModel.handle(SplitCommand.DragBy(delta))
  }
}
