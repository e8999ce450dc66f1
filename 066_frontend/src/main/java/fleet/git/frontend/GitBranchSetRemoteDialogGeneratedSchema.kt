/*
 * Holds eight Long attribute values and acts as an EntityFactory that builds
 * GitBranchSetRemoteDialogGeneratedImpl entities from an entity id.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GitBranchSetRemoteDialogGeneratedSchema(
    val focusCounterAttr: Long,
    val parentAttr: Long,
    val useCounterAttr: Long,
    val closeOnAttr: Long,
    val defaultActionAttr: Long,
    val focusPolicyAttr: Long,
    val branchAttr: Long,
    val repositoryAttr: Long,
) : EntityFactory {
    /**
     * Each new entity receives this schema, so it can reach the attribute values; initialized is
     * passed through unchanged.
     */
    override fun create(eid: Int, initialized: Boolean): Entity =
        GitBranchSetRemoteDialogGeneratedImpl(eid, initialized, this)
}
