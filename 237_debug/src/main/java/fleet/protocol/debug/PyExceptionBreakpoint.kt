package fleet.protocol.debug

/**
 * Breakpoint type for Python exceptions, identified by this fixed name string.
 */
val PY_EXCEPTION_BREAKPOINT_TYPE: BreakpointType = BreakpointType("python exception breakpoint")
