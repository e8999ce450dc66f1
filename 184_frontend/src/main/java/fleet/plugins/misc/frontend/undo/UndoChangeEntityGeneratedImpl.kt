/*
 * Backs every UndoChangeEntity property with a database attribute. Each getter takes the attribute
 * handle from the schema object passed at construction, reads the value with RTget and casts it to
 * the declared type. Each setter writes the new value with RTset. The schema's create method
 * builds instances, passing the entity id and initialized flag through to BaseEntity.
 */
package fleet.plugins.misc.frontend.undo

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.workspace.document.UndoApi

/**
 * entitySchema is the factory that created this entity, so every entity from one schema shares the
 * same attribute handles.
 */
class UndoChangeEntityGeneratedImpl internal constructor(eid: Int,
  initialized: Boolean,
  val entitySchema: UndoChangeEntityGeneratedSchema) : BaseEntity(eid, UndoChangeEntity::class, initialized), UndoChangeEntity {
  override var globalUndoLogRef: Long
    get() {
      val attributeId = this.entitySchema.globalUndoLogRefAttr
      val value = RTget(this, attributeId)
      return value as Long
    }
    set(newValue) {
      val attributeId = this.entitySchema.globalUndoLogRefAttr
      val value = newValue
      RTset(this, attributeId, value)
    }

  override var problems: List<String>
    get() {
      val attributeId = this.entitySchema.problemsAttr
      val value = RTget(this, attributeId)
      return value as List<String>
    }
    set(newValue) {
      val attributeId = this.entitySchema.problemsAttr
      val value = newValue
      RTset(this, attributeId, value)
    }

  /**
   * UndoChangeEntity.message reads this value for its change and file counts.
   */
  override var stats: UndoApi.GlobalCommandStats
    get() {
      val attributeId = this.entitySchema.statsAttr
      val value = RTget(this, attributeId)
      return value as UndoApi.GlobalCommandStats
    }
    set(newValue) {
      val attributeId = this.entitySchema.statsAttr
      val value = newValue
      RTset(this, attributeId, value)
    }

  override var changeDescription: String?
    get() {
      val attributeId = this.entitySchema.changeDescriptionAttr
      val value = RTget(this, attributeId)
      // The nullable cast lets a null value through, whereas the casts in the other getters throw
      // on null.
      return value as String?
    }
    set(newValue) {
      val attributeId = this.entitySchema.changeDescriptionAttr
      val value = newValue
      RTset(this, attributeId, value)
    }

  override var isRedo: Boolean
    get() {
      val attributeId = this.entitySchema.isRedoAttr
      val value = RTget(this, attributeId)
      return value as Boolean
    }
    set(newValue) {
      val attributeId = this.entitySchema.isRedoAttr
      val value = newValue
      RTset(this, attributeId, value)
    }
}
