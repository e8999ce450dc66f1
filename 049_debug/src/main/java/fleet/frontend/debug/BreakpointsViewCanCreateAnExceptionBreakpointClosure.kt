/*
 * Returns the set from all(DebugBackendApi) no matter which ElnoviaContext is passed; the memo
 * argument is never read.
 */
package fleet.frontend.debug

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.protocol.debug.DebugBackendApi

import elnovia.ElnoviaContext

internal object BreakpointsViewCanCreateAnExceptionBreakpointClosure : (ElnoviaContext) -> Set<Service<DebugBackendApi>> {
    override fun invoke(memo: ElnoviaContext): Set<Service<DebugBackendApi>> =
        all(DebugBackendApi)
}
