/*
 * Serializable pairing of a parent node's integer id with its child nodes.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
class ProjectModelNodeChildren(val parentId: Int, val children: List<ProjectModelNode>)
