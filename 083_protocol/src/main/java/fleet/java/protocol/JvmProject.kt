/*
 * Serializable description of one project root, with its display name and source sets.
 */
package fleet.java.protocol

import fleet.api.ProjectRootId
import kotlinx.serialization.Serializable

@Serializable
data class JvmProject(
    val id: ProjectRootId,
    val displayName: String,
    val sourceSets: List<JvmSourceSet>,
)
