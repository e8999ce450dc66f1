package fleet.common.debug

import fleet.protocol.debug.BreakpointType
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.FleetBreakpoint
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A breakpoint as stored in the database: its JSON form, so breakpoint kinds of every debugger fit one attribute.
 * Reading a property decodes it.
 */
@Serializable
class BreakpointData(val json: JsonElement) {
  fun unwrap(): FleetBreakpoint = BreakpointsJson.decodeFromJsonElement(FleetBreakpoint.serializer(), json)

  val id: DebugBreakpointId get() = unwrap().id
  val breakpointType: BreakpointType get() = unwrap().breakpointType
  val enabled: Boolean get() = unwrap().enabled
  val default: Boolean get() = unwrap().default

  /** The data of [f] applied to this breakpoint, or null when that leaves it as it is. */
  fun copy(f: (FleetBreakpoint) -> FleetBreakpoint = BreakpointDataCopyClosure): BreakpointData? {
    val copied = f(unwrap()).wrap()
    return if (copied.json == json) null else copied
  }

  /** This breakpoint enabled or disabled, or null when it already is. */
  fun setEnabled(enabled: Boolean): BreakpointData? = copy { it.also { breakpoint -> breakpoint.enabled = enabled } }

  override fun equals(other: Any?): Boolean = other is BreakpointData && other.json == json
  override fun hashCode(): Int = json.hashCode()
  override fun toString(): String = "BreakpointData($json)"
}
