/*
 * Defines a rhizomedb entity for one node of a project model tree; each property reads its value
 * from the database through the attribute of the same role declared in the companion, keyed by
 * eid. A node refers to an optional parent node and an optional tree. Both refs use
 * CASCADE_DELETE_BY, so removing a parent or tree also removes its nodes.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.common.api.ProjectModelNode
import kotlinx.serialization.builtins.serializer

data class ProjectModelNodeEntity(override val eid: Int) : Entity {
    val id: SolutionViewItemKey by idAttr
    val parent: ProjectModelNodeEntity? by parentAttr
    val tree: ProjectModelTreeEntity? by treeAttr
    val node: ProjectModelNode by nodeAttr
    val isRenaming: Boolean by isRenamingAttr
    val childrenSyncState: ChildrenState by childrenSyncStateAttr

    companion object : EntityType<ProjectModelNodeEntity>(ProjectModelNodeEntity::class, ::ProjectModelNodeEntity) {
        /**
         * The key is indexed, so a node can be found by its SolutionViewItemKey.
         */
        val idAttr = requiredValue("id", SolutionViewItemKey.serializer(), Indexing.INDEXED)
        /**
         * Optional, so a node may have no parent.
         */
        val parentAttr = optionalRef<ProjectModelNodeEntity>("parent", RefFlags.CASCADE_DELETE_BY)
        val treeAttr = optionalRef<ProjectModelTreeEntity>("tree", RefFlags.CASCADE_DELETE_BY)
        val nodeAttr = requiredValue("node", ProjectModelNode.serializer())
        val isRenamingAttr = requiredValue("isRenaming", Boolean.serializer())
        /**
         * Holds the node's ChildrenState.
         */
        val childrenSyncStateAttr = requiredValue("childrenSyncState", ChildrenState.serializer())
    }
}
