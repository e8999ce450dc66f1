/*
 * Backs the DockerRunWithCustomOptionsDialog interface with stored attributes. Every property
 * getter calls RTget with an attribute id held by the schema object and casts the result. Every
 * setter passes the new value to RTset under the same id. The schema builds these instances and
 * supplies the ids, so both must agree on which id belongs to which attribute.
 */
package fleet.docker.frontend.images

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
 * The eid and initialized flag go straight to BaseEntity; this class keeps only the schema, which
 * it uses for attribute lookup.
 */
class DockerRunWithCustomOptionsDialogGeneratedImpl(
	eid: Int,
	initialized: Boolean,
	val entitySchema: DockerRunWithCustomOptionsDialogGeneratedSchema,
) : BaseEntity(eid, DockerRunWithCustomOptionsDialog::class, initialized),
	DockerRunWithCustomOptionsDialog {

	override var focusCounter: Pair<Int, Long>?
		get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
		set(value) = RTset(entitySchema.focusCounterAttr, value)

	override var parent: LayoutEntity?
		get() = RTget(entitySchema.parentAttr) as LayoutEntity?
		set(value) = RTset(entitySchema.parentAttr, value)

	override var useCounter: Pair<Int, Long>?
		get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
		set(value) = RTset(entitySchema.useCounterAttr, value)

	/**
	 * closeOn, focusPolicy and promise are cast to non-null types, so if RTget yields null for
	 * them the cast throws instead of returning null.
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

	override var promise: CompletableDeferred<String>
		get() = RTget(entitySchema.promiseAttr) as CompletableDeferred<String>
		set(value) = RTset(entitySchema.promiseAttr, value)
}
