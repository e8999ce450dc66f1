/*
 * Holds one repository's local and remote branch lists as a rhizomedb entity. Each list is stored
 * together with an index from refname to position, so a branch can be found without scanning the
 * list.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.git.protocol.VcsBranch

import kotlinx.serialization.Serializable

data class GitBranchesState(
  override val eid: Int
) : Entity {
  companion object : EntityType<GitBranchesState>(GitBranchesState::class, ::GitBranchesState) {
    val repositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * The index is serialized with the list, so reads get the stored map rather than rebuilding
     * it.
     */
    val localBranchesAttr = requiredValue("localBranches", GitBranchesWithIndex.serializer())
    val remoteBranchesAttr = requiredValue("remoteBranches", GitBranchesWithIndex.serializer())
  }

  val repository: RepositoryEntity by repositoryAttr
  val localBranches: GitBranchesWithIndex by localBranchesAttr

  val remoteBranches: GitBranchesWithIndex by remoteBranchesAttr

  /**
   * Branches in their original order, with [index] mapping each refname to its position in [branches].
   */
  @Serializable
  data class GitBranchesWithIndex(val branches: List<VcsBranch> = emptyList(), val index: Map<String, Int> = emptyMap()) {

    /**
     * Builds the index from list order: refnames [a, b] give {a=0, b=1}. If a refname repeats,
     * toMap keeps the later position.
     */
    constructor(branches: List<VcsBranch>) : this(branches, branches.mapIndexed { i, b -> b.refname to i }.toMap())
  }
}
