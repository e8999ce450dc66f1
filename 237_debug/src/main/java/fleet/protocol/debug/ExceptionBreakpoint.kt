package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** A breakpoint that stops when an exception of the named class is thrown. */
@Serializable
sealed interface ExceptionBreakpoint : FleetBreakpoint {
  val exceptionClassName: String
}
