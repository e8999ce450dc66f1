/*
 * Serializable manipulation request that carries only the path it targets.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
class MercuryXcodeRemoveRequest(
  val path: ProtocolPath
) : MercuryXcodeManipulationRequest
