/*
 * Serializable pair of a FileAddress in xcodePath and a name that may be null.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class XcodeAndName(
  val xcodePath: FileAddress,
  val name: String?
)
