/*
 * Python debugger helpers: a fixed DebuggerId and a factory for exception breakpoints, each given
 * a newly generated random id.
 */
package fleet.python.protocol

import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionBreakpoint
import fleet.protocol.debug.PyExceptionBreakpoint
import fleet.util.UID

val PyDebuggerId: DebuggerId = DebuggerId("Python")


fun createPyExceptionBreakpoint(exceptionClassName: String): ExceptionBreakpoint {
  return PyExceptionBreakpoint(DebugBreakpointId(UID.random()), exceptionClassName , true, false, false)
}
