/*
 * Backs the RepositoryCommandsExecutor entity with database attributes. Every getter reads through
 * RTget and every setter writes through RTset, using an attribute id held in the shared schema
 * object. The schema creates these instances, so entitySchema must be set before any property is
 * read or written.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.util.UID

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

class RepositoryCommandsExecutorGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: RepositoryCommandsExecutorGeneratedSchema) : BaseEntity(eid, RepositoryCommandsExecutor::class, initialized), RepositoryCommandsExecutor {
    val entitySchema: RepositoryCommandsExecutorGeneratedSchema
    /**
     * This is the only nullable property in this class; each getter casts the stored value to the
     * property's declared type.
     */
    override var progresses: List<BackendProgress>?
        get() = RTget(this, entitySchema.progressesAttr) as List<BackendProgress>?
        set(value) {
            RTset(this, entitySchema.progressesAttr, value)
        }
    override var commandsQueue: Channel<GitCommand>
        get() = RTget(this, entitySchema.commandsQueueAttr) as Channel<GitCommand>
        set(value) {
            RTset(this, entitySchema.commandsQueueAttr, value)
        }
    /**
     * Maps each progress id to the channel that carries ProcessCommand values for it; a set stores
     * the whole persistent map as the new attribute value.
     */
    override var controls: PersistentMap<BackendProgressId, SendChannel<ProcessCommand>>
        get() = RTget(this, entitySchema.controlsAttr) as PersistentMap<BackendProgressId, SendChannel<ProcessCommand>>
        set(value) {
            RTset(this, entitySchema.controlsAttr, value)
        }
    override var locks: PersistentSet<UID>
        get() = RTget(this, entitySchema.locksAttr) as PersistentSet<UID>
        set(value) {
            RTset(this, entitySchema.locksAttr, value)
        }
    override var repository: RepositoryEntity
        get() = RTget(this, entitySchema.repositoryAttr) as RepositoryEntity
        set(value) {
            RTset(this, entitySchema.repositoryAttr, value)
        }
    /**
     * The accessors read entitySchema only when they are called, so they see the value assigned
     * here.
     */
    init {
        this.entitySchema = entitySchema
    }
}
