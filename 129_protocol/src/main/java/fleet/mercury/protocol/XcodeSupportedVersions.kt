/*
 * Serializable record of minimum, unsupported and recommended version strings, each given
 * separately for OS and Xcode.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
data class XcodeSupportedVersions(
  val minOS: String,
  val minXcode: String,
  val unsupportedOS: String,
  val unsupportedXcode: String,
  val recommendedOS: String,
  val recommendedXcode: String,
)
