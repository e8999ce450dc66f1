/*
 * Implements EditorEntity by reading and writing each property through attributes held by the
 * given EditorEntityGeneratedSchema. Every getter casts the untyped result of RTget to the
 * property's type, and every setter passes the new value to RTset for the same attribute.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.user.UserEntity
import fleet.util.UID

/**
 * The eid, the EditorEntity class and the initialized flag are passed unchanged to BaseEntity.
 */
class EditorEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorEntityGeneratedSchema) : BaseEntity(eid, EditorEntity::class, initialized), EditorEntity {
  @Suppress("UNCHECKED_CAST")
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(it) = RTset(this, entitySchema.uidAttr, it)

  /**
   * The cast is unchecked, so each property suppresses that warning.
   */
  @Suppress("UNCHECKED_CAST")
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(it) = RTset(this, entitySchema.documentAttr, it)

  @Suppress("UNCHECKED_CAST")
  override var focused: Boolean
    get() = RTget(this, entitySchema.focusedAttr) as Boolean
    set(it) = RTset(this, entitySchema.focusedAttr, it)

  @Suppress("UNCHECKED_CAST")
  override var user: UserEntity
    get() = RTget(this, entitySchema.userAttr) as UserEntity
    set(it) = RTset(this, entitySchema.userAttr, it)

  @Suppress("UNCHECKED_CAST")
  override var visible: Boolean
    get() = RTget(this, entitySchema.visibleAttr) as Boolean
    set(it) = RTset(this, entitySchema.visibleAttr, it)
}
