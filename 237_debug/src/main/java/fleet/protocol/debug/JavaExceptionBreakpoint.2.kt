package fleet.protocol.debug

import fleet.util.UID

val JAVA_EXCEPTION_BREAKPOINT_TYPE = BreakpointType("java exception breakpoint")

/**
 * Each call mints a fresh random id, so two breakpoints for the same class name are distinct
 * breakpoints.
 */
fun createJavaExceptionBreakpoint(exceptionClassName: String) : ExceptionBreakpoint =
  JavaExceptionBreakpoint(DebugBreakpointId(UID.random()), exceptionClassName)

fun createJavaAnyExceptionBreakpoint() : ExceptionBreakpoint =
  JavaAnyExceptionBreakpoint(DebugBreakpointId(UID.random()))
