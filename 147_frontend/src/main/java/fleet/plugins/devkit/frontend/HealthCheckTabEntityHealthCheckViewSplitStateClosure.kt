/*
 * Builds a new SplitState from the captured PartPreserve policy on every call, so no state is
 * shared between calls.
 */
package fleet.plugins.devkit.frontend

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class HealthCheckTabEntityHealthCheckViewSplitStateClosure(private val splitStretchPolicy: StretchPolicy.PartPreserve) : Function0<SplitState> {
    override fun invoke(): SplitState {
      return SplitState.fromPolicy(splitStretchPolicy)
    }
}
