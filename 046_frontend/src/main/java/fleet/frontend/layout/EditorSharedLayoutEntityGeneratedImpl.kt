/*
 * Implements the editor shared-layout tab as a database-backed entity. No property keeps a value
 * of its own: each one reads or writes a single attribute through RTget and RTset. The attribute
 * handles come from entitySchema, which is the object the registrar returns after finding or
 * declaring each attribute.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.util.UID

class EditorSharedLayoutEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: EditorSharedLayoutEntityGeneratedSchema
) : BaseEntity(eid, EditorSharedLayoutEntity::class, initialized), EditorSharedLayoutEntity {

  /**
   * Getters cast the stored value to the declared type, so a value of another type in the
   * attribute fails with ClassCastException when read.
   */
  override var focused: Boolean
    get() = this.RTget(entitySchema.focusedAttr) as Boolean
    set(newValue) {
      this.RTset(entitySchema.focusedAttr, newValue)
    }

  override var previewTab: Boolean
    get() = this.RTget(entitySchema.previewTabAttr) as Boolean
    set(newValue) {
      this.RTset(entitySchema.previewTabAttr, newValue)
    }

  override var sharedTabUid: SharedLayoutId
    get() = this.RTget(entitySchema.sharedTabUidAttr) as SharedLayoutId
    set(newValue) {
      this.RTset(entitySchema.sharedTabUidAttr, newValue)
    }

  override var user: UserEntity
    get() = this.RTget(entitySchema.userAttr) as UserEntity
    set(newValue) {
      this.RTset(entitySchema.userAttr, newValue)
    }

  override var visible: Boolean
    get() = this.RTget(entitySchema.visibleAttr) as Boolean
    set(newValue) {
      this.RTset(entitySchema.visibleAttr, newValue)
    }

  /**
   * document and editorEntity use attributes declared for this entity type; the other properties
   * reuse attributes inherited from SharedTabEntity and DurableEntity.
   */
  override var document: DocumentEntity
    get() = this.RTget(entitySchema.documentAttr) as DocumentEntity
    set(newValue) {
      this.RTset(entitySchema.documentAttr, newValue)
    }

  override var editorEntity: EditorEntity
    get() = this.RTget(entitySchema.editorEntityAttr) as EditorEntity
    set(newValue) {
      this.RTset(entitySchema.editorEntityAttr, newValue)
    }

  override var uid: UID
    get() = this.RTget(entitySchema.uidAttr) as UID
    set(newValue) {
      this.RTset(entitySchema.uidAttr, newValue)
    }
}
