package fleet.language.python

import fleet.common.debug.DebugBreakpointEntity

/**
 * True once the debugger has registered the breakpoint.
 */
internal class PythonReplViewWithBreakpointClosure2x1(private val breakpointEntity: DebugBreakpointEntity) : () -> Boolean {
  override fun invoke(): Boolean = breakpointEntity.registered
}
