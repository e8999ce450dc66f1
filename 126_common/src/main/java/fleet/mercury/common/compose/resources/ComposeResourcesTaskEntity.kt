/*
 * Stores Compose resources events and per-project directory lists in the shared durable database.
 * Each event becomes a new ComposeResourcesTaskEntity. Directories are written by upserting on the
 * project root id and read back with an empty-list fallback. Both writers are suspend functions
 * that run inside change { shared { } }.
 */
package fleet.mercury.common.compose.resources

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.upsert
import fleet.api.ProjectRootId
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.protocol.compose.ComposeResourcesDir

data class ComposeResourcesTaskEntity(override val eid: EID) : Entity {
  val event: ComposeResourcesChangedEvent by EventAttr

  companion object : DurableEntityType<ComposeResourcesTaskEntity>(ComposeResourcesTaskEntity::class, ::ComposeResourcesTaskEntity) {
    val EventAttr = requiredValue<ComposeResourcesChangedEvent>("event", ComposeResourcesChangedEvent.serializer())
  }
}

/**
 * Every call adds a separate entity, even for an identical event; nothing here merges or removes
 * earlier ones.
 */
suspend fun createComposeResourcesTaskEntity(event: ComposeResourcesChangedEvent): ComposeResourcesTaskEntity {
    return change {
        shared {
            new(ComposeResourcesTaskEntity) {
                it[ComposeResourcesTaskEntity.EventAttr] = event
            }
        }
    }
}

/**
 * Replaces the whole directory list for the root rather than appending to it; the first call for a
 * root creates the entity.
 */
suspend fun setComposeResourcesDirs(
    projectRootId: ProjectRootId,
    composeResourcesDirs: List<ComposeResourcesDir>
): ComposeResourcesDirs = change {
    shared {
        upsert(ComposeResourcesDirs, ComposeResourcesDirs.ProjectRootIdAttr, projectRootId) {
            it[ComposeResourcesDirs.DirsAttr] = composeResourcesDirs
        }
    }
}

/**
 * A root with no stored entity yields an empty list, which looks the same as an explicitly stored
 * empty list.
 */
fun getComposeResourcesDirs(projectRootId: ProjectRootId): List<ComposeResourcesDir> {
    return entity(ComposeResourcesDirs.ProjectRootIdAttr, projectRootId)?.directories ?: emptyList()
}
