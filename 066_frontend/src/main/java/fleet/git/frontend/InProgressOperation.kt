/*
 * Models a git operation left in progress as a serializable sealed set of four variants, each
 * pairing its commit with the git subcommand word in cli; Rebase also keeps the onto commit and
 * head ref.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsCommit
import kotlinx.serialization.Serializable

@Serializable
sealed interface InProgressOperation {
  val cli: String

  val commit: VcsCommit

  @Serializable
  data class CherryPick(override val commit: VcsCommit) : InProgressOperation {
    override val cli: String = "cherry-pick"
  }

  @Serializable
  data class Revert(override val commit: VcsCommit) : InProgressOperation {
    override val cli: String = "revert"
  }

  @Serializable
  data class Merge(override val commit: VcsCommit) : InProgressOperation {
    override val cli: String = "merge"
  }

  @Serializable
  data class Rebase(override val commit: VcsCommit, val ontoCommit: VcsCommit, val headRef: String?) : InProgressOperation {
    override val cli: String get() = "rebase"

    /**
     * Null when headRef is null; otherwise computed once, at construction, by applying
     * stripRefsPrefix to headRef.
     */
    val headName: String? = headRef?.let { it.stripRefsPrefix() }
  }
}
