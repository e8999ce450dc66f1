package fleet.git.protocol

/**
 * Not marked serializable, unlike VcsCommitMeta; parents lists each parent commit's Oid.
 */
data class VcsCommit(
  val oid: Oid,
  val short: String,
  val parents: List<Oid>,
  val meta: VcsCommitMeta,
)
