/*
 * Backs every AlertDialogEntity property with a database attribute. Each getter reads its
 * attribute through RTget and casts the stored value, and each setter writes it through RTset. The
 * attribute ids come from the schema object passed in, and the eid given to BaseEntity selects
 * which entity is read or written.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred
import elnovia.model.ActionContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk

public class AlertDialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: AlertDialogEntityGeneratedSchema,
) : BaseEntity(eid, AlertDialogEntity::class,
    initialized), AlertDialogEntity {
  /**
   * The type is nullable, so a null stored value passes the cast.
   */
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

  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }

  /**
   * The cast checks only the raw EnumSet class at run time, because the CloseOn element type is
   * erased. A wrongly typed set would fail later, when its elements are used.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }

  /**
   * The stored lambda comes back as-is. The cast checks only the raw function type, not its
   * receiver or result.
   */
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }

  override var message: String
    get() = RTget(this, entitySchema.messageAttr) as String
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }

  override var deferred: CompletableDeferred<AlertDialogResult>
    get() = RTget(this, entitySchema.deferredAttr) as
        CompletableDeferred<AlertDialogResult>
    set(value) {
      RTset(this, entitySchema.deferredAttr, value)
    }

  /**
   * Unlike the generic casts above, this array cast is checked in full at run time, because array
   * element types are kept.
   */
  override var actions: Array<AlertDialogAction>
    get() = RTget(this, entitySchema.actionsAttr) as Array<AlertDialogAction>
    set(value) {
      RTset(this, entitySchema.actionsAttr, value)
    }

  override var doNotAsk: DoNotAsk?
    get() = RTget(this, entitySchema.doNotAskAttr) as DoNotAsk?
    set(value) {
      RTset(this, entitySchema.doNotAskAttr, value)
    }
}
