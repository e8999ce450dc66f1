/*
 * Serializable value holding the file address of a dotnet CLI, which DotnetRuntimeApi returns over
 * RPC.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class DotnetCli(val path: FileAddress)
