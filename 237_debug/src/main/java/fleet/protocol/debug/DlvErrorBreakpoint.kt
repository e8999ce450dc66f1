package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

val DLV_ERROR_BREAKPOINT_TYPE = BreakpointType("dlv error breakpoint")

/** The Go debugger's breakpoint on errors that stop the program; there is one, off until it is turned on. */
@SerialName("DlvErrorBreakpoint")
@Serializable
class DlvErrorBreakpoint(override val id: DebugBreakpointId) : ExceptionBreakpoint {
  override val exceptionClassName = "error"
  override val breakpointType = DLV_ERROR_BREAKPOINT_TYPE
  override var enabled = false
  override var hidden = false
  override val default = true
}

fun createDlvErrorBreakpoint(): ExceptionBreakpoint = DlvErrorBreakpoint(DebugBreakpointId(UID.random()))
