package fleet.protocol.debug

import fleet.api.FileAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the fixed name "LineBreakpoint"; enabled and hidden are body properties, so
 * they travel as plain fields alongside the constructor values.
 */
@Serializable
@SerialName("LineBreakpoint")
class LineBreakpoint(override val id: DebugBreakpointId,
                     val file: FileAddress,
                     val line: Int)  : FleetBreakpoint {
  override val breakpointType: BreakpointType = LINE_BREAKPOINT_TYPE
  /**
   * New breakpoints start enabled and visible; callers change the flags after construction or
   * through copy.
   */
  override var enabled: Boolean = true
  override var hidden: Boolean = false
  // The condition typed in the breakpoint's settings; the debuggers stop here only when it holds.
  override var condition: String? = null

  // The mutable flags are not constructor parameters, so they are applied to the new instance afterwards.
  fun copy(id: DebugBreakpointId = this.id,
           file: FileAddress = this.file,
           line: Int = this.line,
           enabled: Boolean = this.enabled,
           hidden: Boolean = this.hidden,
           condition: String? = this.condition): LineBreakpoint =
    LineBreakpoint(id, file, line).also {
      it.enabled = enabled
      it.hidden = hidden
      it.condition = condition
    }
}
