/*
 * Backs the FrontendFocusedEntity interface with property accessors that read and write entity
 * attributes through RTget and RTset. Each accessor uses the attribute handle held in the supplied
 * FrontendFocusedEntityGeneratedSchema.
 */
package fleet.common.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.user.UserEntity
import fleet.util.UID

/**
 * eid and initialized go straight to BaseEntity, while entitySchema supplies the uid, focused and
 * user handles that every accessor below depends on.
 */
class FrontendFocusedEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FrontendFocusedEntityGeneratedSchema) : BaseEntity(eid, FrontendFocusedEntity::class, initialized), FrontendFocusedEntity {
    override var uid: UID
      get() = RTget(this@FrontendFocusedEntityGeneratedImpl, entitySchema.uidAttr) as fleet.util.UID
      set(value) { RTset(this@FrontendFocusedEntityGeneratedImpl, entitySchema.uidAttr, value) }
    override var focused: Boolean
      get() = RTget(this@FrontendFocusedEntityGeneratedImpl, entitySchema.focusedAttr) as Boolean
      set(value) { RTset(this@FrontendFocusedEntityGeneratedImpl, entitySchema.focusedAttr, value) }
    /**
     * The getter casts the stored value to non-null UserEntity, so a null or differently typed
     * value makes the read throw rather than return null.
     */
    override var user: UserEntity
      get() = RTget(this@FrontendFocusedEntityGeneratedImpl, entitySchema.userAttr) as fleet.common.user.UserEntity
      set(value) { RTset(this@FrontendFocusedEntityGeneratedImpl, entitySchema.userAttr, value) }
  }
