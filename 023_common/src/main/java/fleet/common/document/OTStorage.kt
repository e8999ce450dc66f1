/*
 * Keeps a log of text operations plus their running composition, normalized after each step;
 * instances are immutable, so add and rebase return new copies.
 */
package fleet.common.document

import andel.operation.Operation
import andel.operation.compose
import andel.operation.normalizeHard
import kotlinx.serialization.Serializable

@Serializable
class OTStorage private constructor(
  val composed: Operation = Operation.empty(),
  val raw: List<Operation> = emptyList(),
) {
  companion object {
    val empty: OTStorage = OTStorage()
  }

  fun add(op: Operation): OTStorage {
    val composedOp = normalizeHard(compose(composed, op))
    val rawOps = raw + listOf(op)
    return OTStorage(composedOp, rawOps)
  }

  /**
   * Drops the first raw.size operations of ops and recomposes the rest; e.g. with 2 here and 5 in
   * ops, operations 3 to 5 remain.
   */
  fun rebase(ops: OTStorage): OTStorage {
    require(ops.raw.size >= raw.size) { "Operation should be a superset of this operation" }
    val newerOps = ops.raw.subList(raw.size, ops.raw.size)
    val composed = normalizeHard(compose(newerOps))
    return OTStorage(composed, newerOps)
  }
}
