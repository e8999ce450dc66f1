package fleet.plugins.space

import kotlinx.serialization.Serializable

/**
 * The connection data a Space workspace reports once it is activated: the thumbprint of the key
 * its lobby signs with. Other fields of that data are not read here.
 */
@Serializable
data class SpaceWorkspaceMetadata(val jwkThumbprint: String)
