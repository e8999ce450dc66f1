/*
 * Serializable catch-all exception breakpoint that shares the Java exception breakpoint type and
 * is marked default.
 */
package fleet.protocol.debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("JavaAnyExceptionBreakpoint")
@Serializable
class JavaAnyExceptionBreakpoint(override val id: DebugBreakpointId) :
  ExceptionBreakpoint {
  override val exceptionClassName = "Any exception"
  override val breakpointType = JAVA_EXCEPTION_BREAKPOINT_TYPE
  /**
   * Starts disabled, unlike JavaExceptionBreakpoint, which starts enabled.
   */
  override var enabled = false
  override var hidden = false
  override val default= true
}
