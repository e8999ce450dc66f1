/*
 * Pairs a commit with a Long log offset, without @Serializable.
 */
package fleet.git.protocol

data class VcsGraphNode(
  val commit: VcsCommit,
  val logOffset: Long,
)
