/*
 * Serializable toolchain provider identifier, encoded under serial name RuntimeProviderId.
 */
package fleet.toolchain.common.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("RuntimeProviderId")
data class ToolchainProviderId(
  val name: String
)
