package fleet.language.python

import fleet.api.FileAddress
import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.debug.FleetBreakpoint

/**
 * Creates the shared entity of the REPL's hidden breakpoint in the given file.
 */
internal class PythonReplViewWithBreakpointBreakpointEntityClosure1x1(
  private val breakpoint: FleetBreakpoint,
  private val fileAddress: FileAddress,
) : (SharedChangeScope) -> DebugBreakpointEntity {
  override fun invoke(shared: SharedChangeScope): DebugBreakpointEntity =
    shared.DebugBreakpointEntity(breakpoint, fileAddress)
}
