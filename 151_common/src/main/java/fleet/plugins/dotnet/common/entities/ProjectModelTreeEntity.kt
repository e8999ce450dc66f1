/*
 * Defines a rhizomedb entity for one project model tree, tied to a ServiceProvider2 owner and a
 * SharedProjectRootEntity. Deleting either ref target cascades to the tree. The updates channel
 * and modification mutex are transient attributes: they are in-memory objects with no serializer,
 * giving each tree its own delta stream and lock.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.service
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.api.SolutionViewApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.builtins.serializer

data class ProjectModelTreeEntity(override val eid: Int) : Entity {
    val id: Int by idAttr
    // Resolved from the owning service provider on each access
    val owner: SolutionViewApi get() = getRequired(ownerAttr).service(SolutionViewApi)!!.api
    val root: SharedProjectRootEntity by rootAttr
    val updates: Channel<ProjectModelTreeDelta> by updatesAttr
    val modificationMutex: Mutex by modificationMutexAttr

    companion object : EntityType<ProjectModelTreeEntity>(ProjectModelTreeEntity::class, ::ProjectModelTreeEntity) {
        /**
         * Indexed, so a tree can be looked up by its Int id.
         */
        val idAttr = requiredValue("id", Int.serializer(), Indexing.INDEXED)
        val ownerAttr = requiredRef<ServiceProvider2>("owner", RefFlags.CASCADE_DELETE_BY)
        val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
        /**
         * Declared without a serializer, so the value stays in memory only.
         */
        val updatesAttr = requiredTransient<Channel<ProjectModelTreeDelta>>("updates")
        val modificationMutexAttr = requiredTransient<Mutex>("modificationMutex")
    }
}
