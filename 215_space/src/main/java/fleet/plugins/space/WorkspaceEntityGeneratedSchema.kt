/*
 * Keeps fifteen attribute ids as Long values and serves as the EntityFactory for these entities.
 * Each entity it creates is a WorkspaceEntityGeneratedImpl built from its eid, its initialized
 * flag and this schema.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WorkspaceEntityGeneratedSchema(
	val accountAttr: Long,
	val branchAttr: Long,
	val createdAttr: Long,
	val deletionStateAttr: Long,
	val displayStateAttr: Long,
	val externalIdAttr: Long,
	val idAttr: Long,
	val ideVersionAttr: Long,
	val nameAttr: Long,
	val openAttr: Long,
	val ownerAttr: Long,
	val repoNameAttr: Long,
	val stateReasonAttr: Long,
	val statusAttr: Long,
	val templateIdAttr: Long
) : EntityFactory {
	override fun create(eid: Int, initialized: Boolean): Entity = WorkspaceEntityGeneratedImpl(eid, initialized, this)
}
