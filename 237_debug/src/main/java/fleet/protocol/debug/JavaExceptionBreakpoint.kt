/*
 * Serializable breakpoint for one named exception class, plus factory functions that give each new
 * breakpoint, specific or catch-all, a random id and the shared Java exception type.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("JavaExceptionBreakpoint")
@Serializable
class JavaExceptionBreakpoint(override val id: DebugBreakpointId,
                              override val exceptionClassName: String) : ExceptionBreakpoint {
  override val breakpointType = JAVA_EXCEPTION_BREAKPOINT_TYPE
  override var enabled = true
  override var hidden = false

  /**
   * Builds a new instance through the constructor, then sets enabled and hidden. Those mutable
   * fields are not constructor parameters, so without this step they would reset to true and
   * false.
   */
  fun copy(id: DebugBreakpointId = this.id,
           exceptionClassName: String = this.exceptionClassName,
           enabled: Boolean = this.enabled,
           hidden: Boolean = this.hidden): JavaExceptionBreakpoint =
    JavaExceptionBreakpoint(id, exceptionClassName).also {
      it.enabled = enabled
      it.hidden = hidden
    }
}

val JAVA_EXCEPTION_BREAKPOINT_TYPE = BreakpointType("java exception breakpoint")

fun createJavaExceptionBreakpoint(exceptionClassName: String) : ExceptionBreakpoint =
  JavaExceptionBreakpoint(DebugBreakpointId(UID.random()), exceptionClassName)

fun createJavaAnyExceptionBreakpoint() : ExceptionBreakpoint =
  JavaAnyExceptionBreakpoint(DebugBreakpointId(UID.random()))
