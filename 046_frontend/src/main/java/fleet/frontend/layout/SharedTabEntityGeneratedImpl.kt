/*
 * Implements SharedTabEntity by sending every property to the database through the attribute
 * handles in entitySchema. Each getter reads its attribute for this entity with RTget, and each
 * setter writes it with RTset. No property value is stored on the instance, so a read returns
 * whatever the database holds at that moment. The uid property comes from SharedEntity, and
 * sharedTabUid stores the layout id.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.user.UserEntity
import fleet.util.UID

class SharedTabEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    entitySchema: SharedTabEntityGeneratedSchema,
    ) : BaseEntity(eid, SharedTabEntity::class, initialized), SharedTabEntity {
    /**
     * Outside code can read the schema but cannot replace it. It supplies the attribute handle
     * that every accessor below uses.
     */
    var entitySchema: SharedTabEntityGeneratedSchema = entitySchema
        private set
    override var focused: Boolean
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.focusedAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.focusedAttr, value)
        }
    override var previewTab: Boolean
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.previewTabAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.previewTabAttr, value)
        }
    override var sharedTabUid: SharedLayoutId
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.sharedTabUidAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.sharedTabUidAttr, value)
        }
    override var user: UserEntity
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.userAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.userAttr, value)
        }
    /**
     * This is the entity's own identifier. It is separate from sharedTabUid, which is the layout
     * id that lookupSharedTabEntity searches on.
     */
    override var uid: UID
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.uidAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.uidAttr, value)
        }
    override var visible: Boolean
        get() = RTget(this@SharedTabEntityGeneratedImpl, entitySchema.visibleAttr)
        set(value) {
            RTset(this@SharedTabEntityGeneratedImpl, entitySchema.visibleAttr, value)
        }
}
