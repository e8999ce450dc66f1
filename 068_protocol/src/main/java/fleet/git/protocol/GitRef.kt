/*
 * Represents git references as a serializable sealed hierarchy, tagged by serial name, where each
 * variant renders itself as a git argument string through toGit.
 */
package fleet.git.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class GitRef {
  abstract fun toGit() : String

  @Serializable
  @SerialName("commit_ref")
  data class Commit(val oid: Oid, val short: String) : GitRef() {
    override fun toGit(): String {
      return oid.oid
    }
  }

  @Serializable
  @SerialName("symbolic_ref")
  data class Symbolic(val name: String, val commit: Commit?) : GitRef() {
    override fun toGit(): String {
      return name
    }
  }

  @Serializable
  @SerialName("diff_range")
  data class Diff(val from: String, val to: String) : GitRef() {
    override fun toGit(): String {
      // Joins both ends with two dots, so from "a" and to "b" give "a..b".
      return "${from}..${to}"
    }
  }
}
