/*
 * Describes a project root's state as a closed set of serializable variants, where Configuring and
 * Failed carry text and the other three carry none; each serial name fixes that variant's
 * discriminator.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ProjectRootStatus {
    @Serializable  
    @SerialName("Configuring")
    data class Configuring(val description: String): ProjectRootStatus()

    @Serializable
    @SerialName("Failed")
    data class Failed(val reason: String): ProjectRootStatus()

    /**
     * As a data object, this variant serializes to its discriminator alone, with no fields.
     */
    @Serializable
    @SerialName("Ignored")
    data object Ignored: ProjectRootStatus()

    @Serializable
    @SerialName("Opening")
    data object Opening: ProjectRootStatus()

    @Serializable
    @SerialName("Ready")
    data object Ready: ProjectRootStatus()
}
