/*
 * Enumerates grouping modes that kotlinx.serialization reads and writes by a display name, which
 * may contain spaces.
 */
package fleet.plugins.dotnet.common.features.run

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
private enum class GroupingType(val presentation: String) {
    /**
     * The serialized name differs from the constant name but equals presentation.
     */
    @SerialName("Target Framework")
    TargetFramework("Target Framework"),

    @SerialName("Project")
    Project("Project"),

    @SerialName("File System")
    FileSystem("File System"),

    @SerialName("Namespace")
    Namespace("Namespace"),

    @SerialName("Category")
    Category("Category"),

    @SerialName("Hierarchy")
    Hierarchy("Hierarchy"),
}
