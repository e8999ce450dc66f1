/*
 * Serializable record holding a module and a source set, both as strings.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
data class ComposeResourceInfo(
  val module: String,
  val sourceSet: String,
)
