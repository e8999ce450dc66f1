/*
 * Serializable value holding a file address, a name and a version string.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class MsBuildDescriptor(val path: FileAddress, val name: String, val version: String) {

}
