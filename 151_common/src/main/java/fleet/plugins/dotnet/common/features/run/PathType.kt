/*
 * Enumerates path kinds whose serialized names equal their constant names.
 */
package fleet.plugins.dotnet.common.features.run

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PathType {
    @SerialName("Solution")
    Solution,

    @SerialName("Project")
    Project,

    @SerialName("File")
    File,

    /**
     * Serialized names are case-sensitive, so input must use exactly this casing.
     */
    @SerialName("SolutionFolder")
    SolutionFolder,

    @SerialName("ProjectFolder")
    ProjectFolder,
}
