/*
 * Exposes a dialog entity's properties by passing every getter and setter through to the entity
 * store, keyed by attribute ids from DialogWithPromiseGeneratedSchema. Each getter calls RTget
 * with its attribute id and casts the result to the declared type. Each setter hands the new value
 * to RTset under the same id. Nothing is cached on the instance.
 */
package fleet.docker.frontend.components

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet

import kotlinx.coroutines.CompletableDeferred

import elnovia.model.ActionContext

/**
 * eid and initialized go unchanged to BaseEntity. entitySchema is the only field held here and
 * supplies every attribute id below.
 */
internal class DialogWithPromiseGeneratedImpl(eid: Int,  initialized: Boolean, val entitySchema: DialogWithPromiseGeneratedSchema): BaseEntity(eid, DialogWithPromise::class, initialized), DialogWithPromise<kotlin.Any?> {

  override var focusCounter: kotlin.Pair<Int,Long>?
    get()  {
        // This cast checks only that the value is a Pair or null, because the element types are
        // erased at run time.
        return RTget(entitySchema.focusCounterAttr) as kotlin.Pair<Int,Long>? 
    }
    set(focusCounter)  {
        RTset(entitySchema.focusCounterAttr, focusCounter)
    }
  override var parent: LayoutEntity?
    get()  {
        return RTget(entitySchema.parentAttr) as LayoutEntity? 
    }
    set(parent)  {
        RTset(entitySchema.parentAttr, parent)
    }
  override var useCounter: kotlin.Pair<Int,Long>?
    get()  {
        return RTget(entitySchema.useCounterAttr) as kotlin.Pair<Int,Long>? 
    }
    set(useCounter)  {
        RTset(entitySchema.useCounterAttr, useCounter)
    }
  override var closeOn: EnumSet<CloseOn>
    get()  {
        // Unlike the nullable properties, this cast targets a non-null type, so a null from RTget
        // throws here instead of being returned.
        return RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn> 
    }
    set(closeOn)  {
        RTset(entitySchema.closeOnAttr, closeOn)
    }
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get()  {
        return RTget(entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)? 
    }
    set(defaultAction)  {
        RTset(entitySchema.defaultActionAttr, defaultAction)
    }
  override var focusPolicy: DialogFocusPolicy
    get()  {
        return RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy 
    }
    set(focusPolicy)  {
        RTset(entitySchema.focusPolicyAttr, focusPolicy)
    }
  override var promise: CompletableDeferred<kotlin.Any?>
    get()  {
        // The type argument is erased, so the cast checks only that the stored value is a
        // CompletableDeferred.
        return RTget(entitySchema.promiseAttr) as CompletableDeferred<kotlin.Any?> 
    }
    set(promise)  {
        RTset(entitySchema.promiseAttr, promise)
    }
}
