/*
 * Implements the dialog entity as a thin view over stored attributes: every property getter reads
 * its attribute through RTget and casts it, and every setter writes through RTset. No property
 * value is kept in the object itself. The schema passed in supplies each attribute handle. The
 * deferred property links the dialog to OpenSmartModeDialogResult.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred
import elnovia.model.ActionContext

/**
 * The eid and initialized flag are passed straight to BaseEntity, together with
 * OpenSmartModeDialogEntity as the entity class.
 */
class OpenSmartModeDialogEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: OpenSmartModeDialogEntityGeneratedSchema) : BaseEntity(eid, OpenSmartModeDialogEntity::class, initialized), OpenSmartModeDialogEntity {
   /**
    * Non-null properties like this one cast to a non-null type, so reading one whose attribute
    * holds null throws.
    */
   override var closeOn: EnumSet<CloseOn>
      get() = RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
      set(v) { RTset(entitySchema.closeOnAttr, v) }
   /**
    * Nullable, so a read of null means no default action is stored.
    */
   override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
      get() = RTget(entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
      set(v) { RTset(entitySchema.defaultActionAttr, v) }
   /**
    * Holds the deferred that receives the dialog's outcome when it is completed.
    */
   override var deferred: CompletableDeferred<OpenSmartModeDialogResult>
      get() = RTget(entitySchema.deferredAttr) as CompletableDeferred<OpenSmartModeDialogResult>
      set(v) { RTset(entitySchema.deferredAttr, v) }
   override var fileAddress: FileAddress
      get() = RTget(entitySchema.fileAddressAttr) as FileAddress
      set(v) { RTset(entitySchema.fileAddressAttr, v) }
   override var parent: fleet.frontend.layout.LayoutEntity?
      get() = RTget(entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?
      set(v) { RTset(entitySchema.parentAttr, v) }
   override var useCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
      get() = RTget(entitySchema.useCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
      set(v) { RTset(entitySchema.useCounterAttr, v) }
   override var focusCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
      get() = RTget(entitySchema.focusCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
      set(v) { RTset(entitySchema.focusCounterAttr, v) }
   override var focusPolicy: fleet.compose.foundation.layout.DialogFocusPolicy
      get() = RTget(entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy
      set(v) { RTset(entitySchema.focusPolicyAttr, v) }
}
