package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

/**
 * Port attributes.
 */
@Serializable
data class PortAttribute(
  /**
   * Label that will be shown in the UI for this port.
   * Type: string
   */
  val label: String? = null,

  /**
   * Defines the protocol type to automatically present a preview on.
   * Type: 'http' | 'https' | 'localhost'
   */
  val protocol: Protocol? = null,

  /**
   * Defines the action that occurs when the port is discovered for automatic forwarding
   */
  val onAutoForward: OnAutoForward = OnAutoForward.notify,

  /**
   * Requires the local port to be the same as this port when it is forwarded.
   * Type: bool
   */
  val requireLocalPort: Boolean? = null,

  /**
   * Automatically prompt for elevation (if needed) when this port is forwarded.
   * Type: bool
   */
  val elevateIfNeeded: Boolean? = null
)
