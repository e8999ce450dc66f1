/*
 * A callback that has the split model process its commands, given the current split constraints
 * and the context's density.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints

import elnovia.ElnoviaContext

internal class SplitCoreSplitViewCoreClosure1x2x1(private val model: SplitModel,
                                                  private val constraintsWithPreservedSplitter: State<Constraints>)
  : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    // The constraints are read from state at call time, so the latest value is used rather than
    // one captured at construction.
    model.processCommands(context, constraintsWithPreservedSplitter.value, context.getCurrent(LocalDensity))
  }
}
