package fleet.mercury.protocol.compose

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * A preview function found in a source file, as the gutter widget data carries it: where it is
 * (module, Gradle project, file, fully qualified name) and which platforms can render it.
 */
@Serializable
data class PreviewLocation(
  val modulePath: String,
  val gradleProjectId: String,
  val fileAddress: FileAddress,
  val fqName: String,
  val shortName: String,
  val platforms: ComposePreviewPlatformSet,
) {
  /** The platforms offered when the gutter button is clicked, primary first. */
  val runningOnDevices: List<ComposePreviewRunningPlatform>
    get() = platforms.selection()
}
