package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * The error a project model change answers with; it crosses the wire as data, so the frontend can
 * show [message] to the user.
 */
@Serializable
data class ProjectModelModificationException(val message: String)
