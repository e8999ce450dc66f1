/*
 * Holds the attribute ids for the dialog entity and, as its EntityFactory, builds entity objects
 * that read and write through those ids.
 */
package fleet.docker.frontend.images

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DockerRunWithCustomOptionsDialogGeneratedSchema(
	val focusCounterAttr: Long,
	val parentAttr: Long,
	val useCounterAttr: Long,
	val closeOnAttr: Long,
	val defaultActionAttr: Long,
	val focusPolicyAttr: Long,
	val promiseAttr: Long,
) : EntityFactory {

	/**
	 * Passes itself in, so every created entity shares this one set of ids.
	 */
	override fun create(eid: Int, initialized: Boolean): Entity = DockerRunWithCustomOptionsDialogGeneratedImpl(eid, initialized, this)
}
