package fleet.mercury.protocol.compose

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * What the backend knows about a module that a compose preview is compiled from: its source roots
 * (watched for changes), the Gradle project ids it is shared with and the KSP Gradle plugin version it needs.
 */
@Serializable
data class ModuleInfoForComposePreviews(
  val sourceRoots: List<FileAddress>,
  val sharedGradleProjectIds: List<String>,
  val requiredKspGradlePluginVersion: String,
)
