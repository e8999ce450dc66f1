package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * A commit with its parents' Oids and its meta; serializable, as in-progress operations keep it.
 */
@Serializable
data class VcsCommit(
  val oid: Oid,
  val short: String,
  val parents: List<Oid>,
  val meta: VcsCommitMeta,
)
