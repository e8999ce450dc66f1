/*
 * Backs the RepositoryEntity entity with database attributes. Each property reads through RTget
 * and writes through RTset, keyed by an attribute id held in the RepositoryEntityGeneratedSchema
 * given at construction. gitUser and inProgressOperation are the only nullable properties; the
 * others are cast to non-null types when read.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.VcsAuthor

import io.lacuna.bifurcan.Set

class RepositoryEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: RepositoryEntityGeneratedSchema) : BaseEntity(eid, RepositoryEntity::class, initialized), RepositoryEntity {
    val entitySchema: RepositoryEntityGeneratedSchema
    /**
     * Set here is the imported bifurcan Set, not Kotlin's Set, so the stored value must be of that
     * type.
     */
    override var authors: Set<VcsAuthor>
        get() = RTget(this, entitySchema.authorsAttr) as Set<VcsAuthor>
        set(value) {
            RTset(this, entitySchema.authorsAttr, value)
        }
    override var gitUser: VcsAuthor?
        get() = RTget(this, entitySchema.gitUserAttr) as VcsAuthor?
        set(value) {
            RTset(this, entitySchema.gitUserAttr, value)
        }
    override var head: GitRefEntity
        get() = RTget(this, entitySchema.headAttr) as GitRefEntity
        set(value) {
            RTset(this, entitySchema.headAttr, value)
        }
    override var inProgressOperation: InProgressOperation?
        get() = RTget(this, entitySchema.inProgressOperationAttr) as InProgressOperation?
        set(value) {
            RTset(this, entitySchema.inProgressOperationAttr, value)
        }
    override var remotes: List<GitRemote>
        get() = RTget(this, entitySchema.remotesAttr) as List<GitRemote>
        set(value) {
            RTset(this, entitySchema.remotesAttr, value)
        }
    override var shared: SharedRepositoryEntity
        get() = RTget(this, entitySchema.sharedAttr) as SharedRepositoryEntity
        set(value) {
            RTset(this, entitySchema.sharedAttr, value)
        }
    /**
     * Assigns the schema whose attribute ids every accessor above reads each time it is called.
     */
    init {
        this.entitySchema = entitySchema
    }
}
