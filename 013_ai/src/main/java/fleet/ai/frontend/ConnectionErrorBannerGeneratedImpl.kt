/*
 * Backs each ConnectionErrorBanner property with a database attribute. Each getter reads with
 * RTget and casts to the property's type, and each setter writes with RTset. The attribute handles
 * come from the supplied ConnectionErrorBannerGeneratedSchema. The object keeps no property values
 * in fields of its own.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import kotlin.Pair
import elnovia.model.ActionContext

/**
 * Unchecked casts are suppressed because RTget returns an untyped value that each getter narrows
 * to its property type.
 */
@Suppress("UNCHECKED_CAST")
class ConnectionErrorBannerGeneratedImpl(
  eid: Int, initialized: Boolean, val entitySchema: ConnectionErrorBannerGeneratedSchema
) : BaseEntity(eid, ConnectionErrorBanner::class, initialized), ConnectionErrorBanner {
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.focusCounterAttr, value)
  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.useCounterAttr, value)
  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) = RTset(entitySchema.parentAttr, value)
  /**
   * Cast to a non-null type, unlike the optional properties around it that are read as nullable.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) = RTset(entitySchema.closeOnAttr, value)
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    set(value) = RTset(entitySchema.defaultActionAttr, value)
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) = RTset(entitySchema.focusPolicyAttr, value)
  /**
   * Nullable, because the attribute is declared as an optional value on ConnectionErrorBanner.
   */
  override var actionDisplayName: String?
    get() = RTget(entitySchema.actionDisplayNameAttr) as String?
    set(value) = RTset(entitySchema.actionDisplayNameAttr, value)
}
