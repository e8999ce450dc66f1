/*
 * Implements ReplaceBindingDialogEntity on a BaseEntity by mapping every property, including those
 * inherited through LegacyDialogEntity, to an attribute id held in the schema object. Each getter
 * reads with RTget using that id and casts the untyped result to the declared type. Each setter
 * writes with RTset using the same id. ReplaceBindingDialogEntityGeneratedSchema.create builds
 * instances by passing itself in as entitySchema.
 */
package fleet.plugins.keymap.frontend.dialog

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
import elnovia.ui.events.Chord

/**
 * eid and initialized go straight to BaseEntity along with ReplaceBindingDialogEntity::class.
 * entitySchema must hold this entity type's attribute ids, or every accessor reaches the wrong
 * attribute.
 */
class ReplaceBindingDialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ReplaceBindingDialogEntityGeneratedSchema,
): BaseEntity(eid, ReplaceBindingDialogEntity::class, initialized), ReplaceBindingDialogEntity {
  /**
   * The cast to Pair<Int, Long>? is unchecked because of generic erasure, so at runtime only the
   * Pair type itself is verified.
   */
  public override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.focusCounterAttr, value)
  public override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) = RTset(entitySchema.parentAttr, value)
  public override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.useCounterAttr, value)
  /**
   * This is a non-null cast, so a null result from RTget would throw here rather than return null.
   */
  public override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) = RTset(entitySchema.closeOnAttr, value)
  /**
   * A suspend function value is stored as an attribute. The cast is unchecked, so a function of
   * the wrong shape would fail only when it is invoked.
   */
  public override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    set(value) = RTset(entitySchema.defaultActionAttr, value)
  public override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) = RTset(entitySchema.focusPolicyAttr, value)
  public override var documentRetainer: DocumentRetainerEntity
    get() = RTget(entitySchema.documentRetainerAttr) as DocumentRetainerEntity
    set(value) = RTset(entitySchema.documentRetainerAttr, value)
  public override var keymapChanger: JsonKeymapChanger
    get() = RTget(entitySchema.keymapChangerAttr) as JsonKeymapChanger
    set(value) = RTset(entitySchema.keymapChangerAttr, value)
  /**
   * oldChordAttr is the one id this schema has beyond the add-binding schema's nine.
   */
  public override var oldChord: Chord
    get() = RTget(entitySchema.oldChordAttr) as Chord
    set(value) = RTset(entitySchema.oldChordAttr, value)
  public override var trigger: Trigger
    get() = RTget(entitySchema.triggerAttr) as Trigger
    set(value) = RTset(entitySchema.triggerAttr, value)
}
