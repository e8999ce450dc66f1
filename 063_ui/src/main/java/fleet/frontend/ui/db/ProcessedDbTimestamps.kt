package fleet.frontend.ui.db

import fleet.util.max

import kotlinx.coroutines.flow.StateFlow

import elnovia.model.UniqueDataKey

/**
 * Timestamps of the latest processed and the latest drawn entity db.
 */
data class ProcessedDbTimestamps(
  /**
   * The max timestamp of db items without invalidated dependants.
   */
  val withoutDependants: Long,
  val dependantsInvalidated: Long,
  // the timestamp of the db which was drawn
  val drawn: Long,
) {

  /**
   * [drawn] if dependants were invalidated after it, otherwise the max of [withoutDependants] and [drawn].
   */
  fun getLatestProcessed(): Long =
    if (drawn >= dependantsInvalidated) max(withoutDependants, drawn)
    else drawn

  companion object {
    /**
     * All fields are -1 so any real timestamp of zero or more compares as newer.
     */
    val ZERO = ProcessedDbTimestamps(-1, -1, -1)
    val ProcessedDbTimestampsStateFlowDataKey: UniqueDataKey<StateFlow<ProcessedDbTimestamps>> = UniqueDataKey("fleet.frontend/rendered-db-state-flow")
  }
}
