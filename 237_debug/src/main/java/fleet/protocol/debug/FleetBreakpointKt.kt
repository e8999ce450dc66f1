/*
 * Defines the line breakpoint type and a factory for line breakpoints.
 */
@file:JvmName("FleetBreakpointKt")

package fleet.protocol.debug

import fleet.api.FileAddress
import fleet.util.UID

val LINE_BREAKPOINT_TYPE = BreakpointType("line breakpoint")


fun createLineBreakpoint(fileAddress: FileAddress, line: Int): FleetBreakpoint {
  // Each call draws a new random id, so repeated calls never share one.
  return LineBreakpoint(DebugBreakpointId(UID.random()), fileAddress, line)
}
