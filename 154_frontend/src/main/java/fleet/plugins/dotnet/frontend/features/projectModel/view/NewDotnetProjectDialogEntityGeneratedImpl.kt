/*
 * Backs each property of the new project dialog entity with an attribute handle from the schema
 * passed to the constructor. Every getter reads through RTget on this entity and casts the result
 * to the declared type, and every setter writes through RTset. The base entity receives the entity
 * id, the interface class and the initialized flag. So the properties live in the database, not in
 * fields of this object.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.util.EnumSet

import elnovia.model.ActionContext

class NewDotnetProjectDialogEntityGeneratedImpl internal constructor(eid: Int, initialized: Boolean, entitySchema: NewDotnetProjectDialogEntityGeneratedSchema) : BaseEntity(eid, NewDotnetProjectDialogEntity::class, initialized), NewDotnetProjectDialogEntity {

  /**
   * Outside code can read the schema but not replace it, because the setter is private. Each
   * accessor looks up its attribute handle through it on every call.
   */
  var entitySchema: NewDotnetProjectDialogEntityGeneratedSchema = entitySchema
    private set

  /**
   * The generic cast checks only for Pair, not for its Int and Long parts. So a mismatched element
   * type fails later, where the pair is used.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }

  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }

  /**
   * The cast is to a non-null type, so if RTget returns null for this attribute the getter throws.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }

  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }

  /**
   * This is the one property the dialog adds beyond its dialog interfaces. Like closeOn, it casts
   * to a non-null type, so a null read throws.
   */
  override var solutionTreeItem: SolutionViewTreeItem
    get() = RTget(this, entitySchema.solutionTreeItemAttr) as SolutionViewTreeItem
    set(value) {
      RTset(this, entitySchema.solutionTreeItemAttr, value)
    }
}
