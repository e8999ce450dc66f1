/*
 * Supplies a SplitState built by SplitState.fromPolicy from the part-preserving stretch policy
 * captured at construction, and calls fromPolicy again on each invoke.
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlin.jvm.functions.Function0
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class HealthCheckTabHealthCheckViewSplitStateClosure(
    private val splitStretchPolicy: StretchPolicy.PartPreserve,
) : Function0<SplitState> {
    override fun invoke(): SplitState = SplitState.fromPolicy(splitStretchPolicy)
}
