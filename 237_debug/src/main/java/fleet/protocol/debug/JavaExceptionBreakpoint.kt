package fleet.protocol.debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Starts enabled for the named exception class.
 */
@SerialName("JavaExceptionBreakpoint")
@Serializable
class JavaExceptionBreakpoint(override val id: DebugBreakpointId,
                              override val exceptionClassName: String) : ExceptionBreakpoint {
  override val breakpointType = JAVA_EXCEPTION_BREAKPOINT_TYPE
  override var enabled = true
  override var hidden = false

  fun copy(id: DebugBreakpointId = this.id,
           exceptionClassName: String = this.exceptionClassName,
           enabled: Boolean = this.enabled,
           hidden: Boolean = this.hidden): JavaExceptionBreakpoint =
    JavaExceptionBreakpoint(id, exceptionClassName).also {
      it.enabled = enabled
      it.hidden = hidden
    }
}
