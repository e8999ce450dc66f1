/*
 * Serializable pairing of an Xcode development team's id with its name.
 */
package fleet.mercury.protocol.xcode

import kotlinx.serialization.Serializable

@Serializable
data class XcodeDevelopmentTeam(val id: String, val name: String)
