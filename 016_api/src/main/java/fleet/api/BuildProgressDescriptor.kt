/*
 * Serializable summary of one build progress: its id, config file address, title and type.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class BuildProgressDescriptor(
  val id: BuildProgressId,
  val configFileAddress: FileAddress,
  val title: String,
  val type: String,
)
