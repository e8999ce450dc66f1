/*
 * Serializable sealed contract that every breakpoint kind implements.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
sealed interface FleetBreakpoint {
  val id: DebugBreakpointId
  val breakpointType: BreakpointType
  /**
   * Enabled and hidden are mutable, while id and type stay fixed.
   */
  var enabled: Boolean
  var hidden: Boolean
  /**
   * Both default to false and null unless an implementation overrides them.
   */
  val default: Boolean get() = false
  val condition: String? get() = null
}
