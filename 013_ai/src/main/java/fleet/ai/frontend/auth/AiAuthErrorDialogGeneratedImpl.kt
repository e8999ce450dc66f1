/*
 * Implements AiAuthErrorDialog as a database entity whose properties store nothing themselves:
 * each getter reads its attribute through RTget, using the matching attribute object from
 * entitySchema, and each setter writes it through RTset. BaseEntity receives the entity id, the
 * initialized flag and the AiAuthErrorDialog class. closeOn, focusPolicy and error are cast to
 * non-null types, so they must be set before being read; a null from RTget would fail the cast.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import elnovia.model.ActionContext

class AiAuthErrorDialogGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: AiAuthErrorDialogGeneratedSchema,
) : BaseEntity(eid, AiAuthErrorDialog::class, initialized), AiAuthErrorDialog {
  /**
   * The Pair cast cannot check its type arguments, so wrong element types fail only where the
   * parts are used.
   */
  @Suppress("UNCHECKED_CAST") override var focusCounter: Pair<Int, Long>? get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(`value`) { RTset(this, entitySchema.focusCounterAttr, value) }
  @Suppress("UNCHECKED_CAST") override var parent: LayoutEntity? get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(`value`) { RTset(this, entitySchema.parentAttr, value) }
  @Suppress("UNCHECKED_CAST") override var useCounter: Pair<Int, Long>? get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(`value`) { RTset(this, entitySchema.useCounterAttr, value) }
  @Suppress("UNCHECKED_CAST") override var closeOn: EnumSet<CloseOn> get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(`value`) { RTset(this, entitySchema.closeOnAttr, value) }
  /**
   * The action is stored as a function value; a null read means no default action is set.
   */
  @Suppress("UNCHECKED_CAST") override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)? get() = RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    set(`value`) { RTset(this, entitySchema.defaultActionAttr, value) }
  @Suppress("UNCHECKED_CAST") override var focusPolicy: DialogFocusPolicy get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(`value`) { RTset(this, entitySchema.focusPolicyAttr, value) }
  /**
   * Set by showAiAuthErrorDialog and read both by the banner and by the default action when it
   * runs.
   */
  @Suppress("UNCHECKED_CAST") override var error: AiAuthenticationError get() = RTget(this, entitySchema.errorAttr) as AiAuthenticationError
    set(`value`) { RTset(this, entitySchema.errorAttr, value) }
}
