/*
 * Implements the provided group's four properties over database attributes taken from the schema.
 * Each getter reads its attribute with RTget and casts it to the property type, and each setter
 * writes with RTset. The uid and groupName accessors come from parent interfaces, while id and
 * provider are declared by the provided group itself.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.kernel.SharedEntity
import fleet.util.UID

class ProvidedRunConfigGroupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ProvidedRunConfigGroupEntityGeneratedSchema) : BaseEntity(eid, ProvidedRunConfigGroupEntity::class, initialized), ProvidedRunConfigGroupEntity {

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
     * A cast failure here means the stored id is not a String.
     */
    override var id: String
        get() = RTget(this, entitySchema.idAttr) as String
        set(value) {
            RTset(this, entitySchema.idAttr, value)
        }

    /**
     * Reads back the provider entity, which the interface marks with CascadeDeleteBy.
     */
    override var provider: SharedEntity
        get() = RTget(this, entitySchema.providerAttr) as SharedEntity
        set(value) {
            RTset(this, entitySchema.providerAttr, value)
        }
}
