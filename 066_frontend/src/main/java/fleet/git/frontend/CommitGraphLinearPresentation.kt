/*
 * Holds a commit graph laid out as a list: commits paired with node presentations, the linear
 * commit order, visited oids and a log offset.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid
import fleet.util.bifurcan.List

import io.lacuna.bifurcan.Set

import kotlin.Pair

data class CommitGraphLinearPresentation(
  val result: List<Pair<GitCommitEntity, CommitNodePresentation>>,
  val linearize: List<GitCommitEntity>,
  val visited: Set<Oid>,
  val maxLogOffset: Long
) {
  companion object {
    /**
     * Starting state with empty collections and a maxLogOffset of zero.
     */
    fun empty() = CommitGraphLinearPresentation(
      List(),
      List(),
      Set(),
      maxLogOffset = 0
    )
  }
}
