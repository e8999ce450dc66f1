/*
 * Backs each DocumentRetainerEntity property with an attribute from the given schema: getters read
 * the value with RTget and cast it, and setters write it with RTset.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class DocumentRetainerEntityGeneratedImpl(eid: Int, initialized: Boolean,
    val entitySchema: DocumentRetainerEntityGeneratedSchema) : BaseEntity(eid, DocumentRetainerEntity::class,
    initialized), DocumentRetainerEntity {

    /**
     * The cast to a non-null UID throws if the stored value is missing or of another type.
     */
    override var uid: UID
        get() = RTget(entitySchema.uidAttr) as UID
        set(`value`) {
            RTset(entitySchema.uidAttr, `value`)
        }

    /**
     * Same as uid: a missing or mistyped value makes the cast throw.
     */
    override var document: DocumentEntity
        get() = RTget(entitySchema.documentAttr) as DocumentEntity
        set(`value`) {
            RTset(entitySchema.documentAttr, `value`)
        }
}
