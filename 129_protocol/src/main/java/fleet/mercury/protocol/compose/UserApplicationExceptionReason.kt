package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/**
 * Why the previewed user code threw.
 */
@Serializable
enum class UserApplicationExceptionReason {
  UsedDesktopWindowFunction,
  OtherHeadlessException,
  Unknown,
}
