/*
 * Backs each DocumentBirthDataEntity property with a database attribute: getters read through
 * RTget and cast the result to the declared type, and setters write through RTset. The attribute
 * ids come from the schema object passed in, which the registrar returns after declaring them.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.util.UID

class DocumentBirthDataEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: fleet.common.document.DocumentBirthDataEntityGeneratedSchema) : BaseEntity(eid, fleet.common.document.DocumentBirthDataEntity::class, initialized), DocumentBirthDataEntity {
    /**
     * uid is not declared on DocumentBirthDataEntity itself; its attribute is the one the
     * registrar finds through DurableEntity::uid.
     */
    override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(value) = RTset(this, entitySchema.uidAttr, value)
    override var birthName: FileAddress
        get() = RTget(this, entitySchema.birthNameAttr) as fleet.api.FileAddress
        set(value) = RTset(this, entitySchema.birthNameAttr, value)
    override var contentAtOpen: ContentStorageApi.BlobObjectHandle
        get() = RTget(this, entitySchema.contentAtOpenAttr) as fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle
        set(value) = RTset(this, entitySchema.contentAtOpenAttr, value)
    override var document: DocumentEntity
        get() = RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
        set(value) = RTset(this, entitySchema.documentAttr, value)
}
