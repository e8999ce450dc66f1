/*
 * Pairs a LongRange with the Deferred job for it, visible only inside this module.
 */
package fleet.frontend.editor

import kotlinx.coroutines.Deferred

internal data class RangeSearchWorker(
  val range: LongRange,
  val deferred: Deferred<Unit>,
)
