/*
 * Serializable request to add one source file to a named target within a named Xcode project.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath

import kotlinx.serialization.Serializable

@Serializable
class MercuryXcodeAddToTargetRequest(val sourceFile: ProtocolPath,
                                     val projectName: String,
                                     val targetName: String) : MercuryXcodeManipulationRequest {

  companion object
}
