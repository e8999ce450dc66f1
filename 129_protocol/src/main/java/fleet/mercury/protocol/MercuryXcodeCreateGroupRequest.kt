/*
 * Serializable manipulation request holding the single path of a group to create.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
class MercuryXcodeCreateGroupRequest(val path: ProtocolPath) : MercuryXcodeManipulationRequest
