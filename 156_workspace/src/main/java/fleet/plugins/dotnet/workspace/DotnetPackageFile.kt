/*
 * Serializable pair of a file's relative path and its assembly name.
 */
package fleet.plugins.dotnet.workspace

import kotlinx.serialization.Serializable

@Serializable
data class DotnetPackageFile(val relativePath: String,
                             val assemblyName: String)
