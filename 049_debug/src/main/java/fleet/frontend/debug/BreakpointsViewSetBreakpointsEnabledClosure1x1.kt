/*
 * Applies one captured enable flag to every captured breakpoint entity when invoked with a
 * SharedChangeScope.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope

internal class BreakpointsViewSetBreakpointsEnabledClosure1x1(
    private val breakpointsEntities: List<DebugBreakpointEntity>,
    private val enable: Boolean,
) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        // An empty list changes nothing, and the shared argument itself is never read.
        breakpointsEntities.forEach { breakpoint ->
            breakpoint.setEnabled(enable)
        }
    }
}
