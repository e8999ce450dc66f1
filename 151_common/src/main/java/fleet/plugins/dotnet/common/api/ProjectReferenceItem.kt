/*
 * Serializable record for one project reference choice: display texts, path and status.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
data class ProjectReferenceItem(
    val presentation: String,
    val disambiguationPresentation: String,
    val path: String,
    val status: AddReferenceItemStatus
)
