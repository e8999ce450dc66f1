package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * A target framework moniker as written in a project file, for example "net8.0".
 */
@Serializable
data class FrameworkItem(val frameworkId: String)
