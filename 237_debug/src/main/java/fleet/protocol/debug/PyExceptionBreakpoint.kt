/*
 * Describes a serializable Python exception breakpoint. Its enabled and hidden flags live outside
 * the constructor, so its hand-written copy builds a new instance and then reapplies them.
 */
package fleet.protocol.debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every PyExceptionBreakpoint reports this one shared type value.
 */
val PY_EXCEPTION_BREAKPOINT_TYPE: BreakpointType = BreakpointType("python exception breakpoint")

@Serializable
@SerialName("PyExceptionBreakpoint")
class PyExceptionBreakpoint(
  override val id : DebugBreakpointId,
  override val exceptionClassName : String,
  val onTermination : Boolean,
  val onRaise : Boolean,
  val ignoreLibraryFiles : Boolean) : ExceptionBreakpoint {
  override val breakpointType : BreakpointType = PY_EXCEPTION_BREAKPOINT_TYPE
  // New instances start enabled and not hidden, because the constructor cannot set these two
  // flags.
  override var enabled : Boolean = true
  override var hidden : Boolean = false

  // enabled and hidden are not constructor properties, so they are set on the new instance
  fun copy(
    id : DebugBreakpointId = this.id,
    exceptionClassName : String = this.exceptionClassName,
    onTermination : Boolean = this.onTermination,
    onRaise : Boolean = this.onRaise,
    ignoreLibraryFiles : Boolean = this.ignoreLibraryFiles,
    enabled : Boolean = this.enabled,
    hidden : Boolean = this.hidden) : PyExceptionBreakpoint =
    PyExceptionBreakpoint(id, exceptionClassName, onTermination, onRaise, ignoreLibraryFiles).also {
      // Without these two assignments the copy would fall back to enabled true and hidden false.
      it.enabled = enabled
      it.hidden = hidden
    }

  companion object {
  }
}
