/*
 * Backs each AddBindingDialogEntity property, including the dialog properties it inherits, with a
 * database attribute. Every getter passes this entity and the matching attribute from entitySchema
 * to RTget, then casts the untyped result. Every setter hands the new value to RTset with the same
 * attribute. The schema object therefore decides which stored attribute each property maps to, and
 * it must supply an attribute for all nine properties.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentRetainerEntity
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.plugins.keymap.frontend.JsonKeymapChanger
import fleet.util.EnumSet
import elnovia.model.ActionContext
import elnovia.model.Trigger

/**
 * initialized is passed through to BaseEntity unchanged, while entitySchema is kept so that every
 * property access can look up its attribute.
 */
class AddBindingDialogEntityGeneratedImpl(eid: EID,
                                       initialized: Boolean,
                                       val entitySchema: AddBindingDialogEntityGeneratedSchema):
       BaseEntity(eid, entityType=AddBindingDialogEntity::class, initialized=initialized), AddBindingDialogEntity {
  
  @Suppress("UNCHECKED_CAST") 
  override var focusCounter: Pair<Int, Long>?
    get() {
      // Type arguments are erased at run time, so the cast only checks for a Pair. An Int or Long
      // mismatch shows up later, where the components are used.
      return RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var parent: LayoutEntity?
    get() {
      return RTget(this, entitySchema.parentAttr) as LayoutEntity?
    }
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var useCounter: Pair<Int, Long>?
    get() {
      return RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var closeOn: EnumSet<CloseOn>
    get() {
      // A non-null cast like this one throws if RTget yields null, so the attribute needs a value
      // before it is read.
      return RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    }
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() {
      // Because of erasure, the cast cannot check the function's parameter or result types.
      return RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    }
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var focusPolicy: DialogFocusPolicy
    get() {
      return RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    }
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var documentRetainer: DocumentRetainerEntity
    get() {
      return RTget(this, entitySchema.documentRetainerAttr) as DocumentRetainerEntity
    }
    set(value) {
      RTset(this, entitySchema.documentRetainerAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var keymapChanger: JsonKeymapChanger
    get() {
      return RTget(this, entitySchema.keymapChangerAttr) as JsonKeymapChanger
    }
    set(value) {
      RTset(this, entitySchema.keymapChangerAttr, value)
    }
  
  @Suppress("UNCHECKED_CAST") 
  override var trigger: Trigger
    get() {
      return RTget(this, entitySchema.triggerAttr) as Trigger
    }
    set(value) {
      RTset(this, entitySchema.triggerAttr, value)
    }
}
