/*
 * Implements ConnectionFailedDialog by mapping each property onto a database attribute whose id
 * comes from the schema object. Getters read with RTget and cast the result to the declared type.
 * Setters write with RTset. Instances come from the schema's create method, so every entity built
 * from one schema shares the same attribute ids.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet

import elnovia.model.ActionContext

// Entity implementation whose attributes are read and written through the ids held by the schema.
@Suppress("UNCHECKED_CAST")
public class ConnectionFailedDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ConnectionFailedDialogGeneratedSchema) : BaseEntity(eid, ConnectionFailedDialog::class, initialized), ConnectionFailedDialog {

  /**
   * The cast checks only for Pair, not its element types, so a wrongly typed pair fails later,
   * where it is used.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) { RTset(entitySchema.focusCounterAttr, value) }

  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) { RTset(entitySchema.parentAttr, value) }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) { RTset(entitySchema.useCounterAttr, value) }

  /**
   * This type is non-null, so reading an unset attribute makes the cast throw instead of returning
   * null.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) { RTset(entitySchema.closeOnAttr, value) }

  /**
   * The suspending lambda itself is stored as the attribute value and read back by the same cast.
   */
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) { RTset(entitySchema.defaultActionAttr, value) }

  /**
   * Like closeOn, this must hold a value, because a null read fails the cast.
   */
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) { RTset(entitySchema.focusPolicyAttr, value) }

}
