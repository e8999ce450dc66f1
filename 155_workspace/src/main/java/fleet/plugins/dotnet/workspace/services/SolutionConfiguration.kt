/*
 * Serializable record of the active configuration name, which may be null, together with a set of
 * option strings.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class SolutionConfiguration(
    val active: String?,
    val options: Set<String>
)
