package elnovia.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Stands in for the public snapshot state of the Compose fork: a snapshot-backed MutableState whose write can be
 * marked, for the current epoch of an [ElnoviaState], as safe to schedule its dependants at once.
 */
class SnapshotMutableStateImpl<T>(value: T) : MutableState<T> {
  private val state = mutableStateOf(value)

  /** The epoch in which the last write asked for its dependants to run at once; -1 when none did. */
  @Volatile
  var safeToScheduleRightAwayEpoch: Long = -1L
    private set

  override var value: T
    get() = state.value
    set(value) {
      state.value = value
    }

  override fun component1(): T = value

  override fun component2(): (T) -> Unit = { value = it }

  /** Writes [value]; its dependants may run right away in the current epoch of [elnoviaState]. */
  fun setValueAndScheduleDependantsRightAway(elnoviaState: ElnoviaState?, value: T) {
    safeToScheduleRightAwayEpoch = elnoviaState?.epoch ?: -1L
    this.value = value
  }
}
