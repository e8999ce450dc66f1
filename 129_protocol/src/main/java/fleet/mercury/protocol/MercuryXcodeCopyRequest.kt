/*
 * Serializable manipulation request pairing a source path with a destination path to copy to.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
class MercuryXcodeCopyRequest(val from: ProtocolPath, val to: ProtocolPath) : MercuryXcodeManipulationRequest
