/*
 * Lists the kinds of Git diff target as a closed, serializable set: working copy, single commit,
 * or commit range.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid
import kotlinx.serialization.Serializable

@Serializable
sealed interface GitDiffTarget {
  @Serializable
  data class WorkingCopy(val commit: Oid) : GitDiffTarget
  @Serializable
  data class Commit(val oid: Oid): GitDiffTarget
  @Serializable
  data class Range(val from: Oid?, val to: Oid): GitDiffTarget
}
