/*
 * Holds the location and platform of the preview that a render targets.
 */
package fleet.mercury.common.compose

import fleet.api.FileAddress
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import kotlinx.serialization.Serializable

/**
 * Serializable supplies the serializer that ComposePreviewRenderingEntity uses to store this as
 * its targetInfo attribute.
 */
@Serializable
data class ComposePreviewTargetInfo(
  val modulePath: String,
  val gradleProjectId: String,
  val platform: ComposePreviewRunningPlatform,
  val filePath: FileAddress,
  val fqName: String,
)
