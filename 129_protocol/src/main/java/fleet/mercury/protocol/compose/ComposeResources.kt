package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/**
 * The map holds only one resources directory per source set name.
 */
@Serializable
data class ComposeResources(
  // Gradle project path (e.g., ":jsonserialization")
  val moduleName: String,
  // Module resources abs directories by source set name (e.g., {"commonMain": "<project>/composeResources", ...}
  val directoriesBySourceSetName: Map<String, ComposeResourcesDir>,
)
