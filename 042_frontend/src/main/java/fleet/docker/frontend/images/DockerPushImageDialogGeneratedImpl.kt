/*
 * Backs a push-image dialog entity with database storage. Each property reads and writes its
 * attribute through RTget and RTset, using the attribute handle that the supplied schema provides.
 * Nothing is cached in the object itself, so each read goes back to the store. Getters cast the
 * untyped RTget result to the declared property type.
 */
package fleet.docker.frontend.images

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import kotlin.Pair

/**
 * eid, initialized and DockerPushImageDialog::class are handed to BaseEntity, and entitySchema
 * supplies the attribute handle that each property below reads and writes.
 */
class DockerPushImageDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DockerPushImageDialogGeneratedSchema) : BaseEntity(eid, DockerPushImageDialog::class, initialized),DockerPushImageDialog{
override var closeOn:fleet.util.EnumSet<fleet.frontend.layout.CloseOn> get() =  RTget(this, entitySchema.closeOnAttr) as fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
set(value) = RTset(this, entitySchema.closeOnAttr,value)

/**
 * Nullable, so a null read means no default action is stored; a non-null value is a suspend lambda
 * run on an ActionContext that yields a ConfirmDialogCommand.
 */
override var defaultAction:(suspend elnovia.model.ActionContext.() -> fleet.frontend.layout.ConfirmDialogCommand)? get() =  RTget(this, entitySchema.defaultActionAttr) as (suspend elnovia.model.ActionContext.() -> fleet.frontend.layout.ConfirmDialogCommand)?
set(value) = RTset(this, entitySchema.defaultActionAttr,value)

override var focusPolicy:fleet.compose.foundation.layout.DialogFocusPolicy get() =  RTget(this, entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy
set(value) = RTset(this, entitySchema.focusPolicyAttr,value)

/**
 * Stored and returned as a plain Pair<Int, Long>; null means no value is set, and useCounter below
 * follows the same rule.
 */
override var focusCounter:Pair<Int, Long>? get() =  RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
set(value) = RTset(this, entitySchema.focusCounterAttr,value)

override var parent:fleet.frontend.layout.LayoutEntity? get() =  RTget(this, entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?
set(value) = RTset(this, entitySchema.parentAttr,value)

override var useCounter:Pair<Int, Long>? get() =  RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
set(value) = RTset(this, entitySchema.useCounterAttr,value)

/**
 * Non-null CompletableDeferred<String>, so code holding this entity can complete it to pass a
 * string result to whoever awaits it.
 */
override var promise:kotlinx.coroutines.CompletableDeferred<String> get() =  RTget(this, entitySchema.promiseAttr) as kotlinx.coroutines.CompletableDeferred<String>
set(value) = RTset(this, entitySchema.promiseAttr,value)

override var image:fleet.docker.common.DockerImage get() =  RTget(this, entitySchema.imageAttr) as fleet.docker.common.DockerImage
set(value) = RTset(this, entitySchema.imageAttr,value)
}
