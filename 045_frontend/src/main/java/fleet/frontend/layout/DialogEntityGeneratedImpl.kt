/*
 * Backs each dialog entity property with a database attribute. Every getter reads through RTget
 * and every setter writes through RTset, passing this entity and an attribute id taken from the
 * schema object the entity was built with. The class keeps no property values in fields of its
 * own, so one schema instance serves all entities of this kind.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * eid and initialized go unchanged to BaseEntity together with DialogEntity::class; entitySchema
 * must hold the ids the registrar resolved, since every accessor depends on it.
 */
class DialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DialogEntityGeneratedSchema
) : BaseEntity(eid, DialogEntity::class, initialized), DialogEntity<Entity> {
  /**
   * focusCounter, parent and useCounter map to attributes reused from LayoutEntity, while the
   * other five map to DialogEntity attributes.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget<Pair<Int, Long>?>(this, (entitySchema.focusCounterAttr))
    set(value) {
      RTset(this, (entitySchema.focusCounterAttr), value)
    }

  override var parent: LayoutEntity?
    get() = RTget<LayoutEntity?>(this, (entitySchema.parentAttr))
    set(value) {
      RTset(this, (entitySchema.parentAttr), value)
    }

  override var useCounter: Pair<Int, Long>?
    get() = RTget<Pair<Int, Long>?>(this, (entitySchema.useCounterAttr))
    set(value) {
      RTset(this, (entitySchema.useCounterAttr), value)
    }

  override var closeOn: EnumSet<CloseOn>
    get() = RTget<EnumSet<CloseOn>>(this, (entitySchema.closeOnAttr))
    set(value) {
      RTset(this, (entitySchema.closeOnAttr), value)
    }

  /**
   * The attribute value is a suspending lambda itself; null means no default action is stored.
   */
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget<(suspend ActionContext.() -> ConfirmDialogCommand)?>(this, (entitySchema.defaultActionAttr))
    set(value) {
      RTset(this, (entitySchema.defaultActionAttr), value)
    }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget<DialogFocusPolicy>(this, (entitySchema.focusPolicyAttr))
    set(value) {
      RTset(this, (entitySchema.focusPolicyAttr), value)
    }

  override var key: DialogKey<Entity>
    get() = RTget<DialogKey<Entity>>(this, (entitySchema.keyAttr))
    set(value) {
      RTset(this, (entitySchema.keyAttr), value)
    }

  override var userEntity: Entity
    get() = RTget<Entity>(this, (entitySchema.userEntityAttr))
    set(value) {
      RTset(this, (entitySchema.userEntityAttr), value)
    }
}
