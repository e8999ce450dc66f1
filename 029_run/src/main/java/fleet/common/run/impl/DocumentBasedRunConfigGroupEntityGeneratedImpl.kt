/*
 * Backs each property of a document-based run config group with a database attribute held in the
 * entity schema. Getters read the attribute with RTget and cast it, and setters write it with
 * RTset.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

/**
 * The entity schema supplies the attribute handles that every accessor below reads and writes.
 */
class DocumentBasedRunConfigGroupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DocumentBasedRunConfigGroupEntityGeneratedSchema) : BaseEntity(eid, DocumentBasedRunConfigGroupEntity::class, initialized), DocumentBasedRunConfigGroupEntity {

    override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(value) {
            RTset(this, entitySchema.uidAttr, value)
        }

    override var groupName: String
        get() = RTget(this, entitySchema.groupNameAttr) as String
        set(value) {
            RTset(this, entitySchema.groupNameAttr, value)
        }

    /**
     * The cast throws if the stored value is not a RunConfigDocumentEntity.
     */
    override var runDocument: RunConfigDocumentEntity
        get() = RTget(this, entitySchema.runDocumentAttr) as RunConfigDocumentEntity
        set(value) {
            RTset(this, entitySchema.runDocumentAttr, value)
        }
}
