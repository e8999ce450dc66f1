package fleet.compose.theme.components

import kotlinx.collections.immutable.PersistentMap
import elnovia.Cell
import elnovia.ReadScope
import elnovia.StateCell

/** A progress that views can read: whether it is determinate, how far it is, and its stage. */
interface ElnoviaProgressIndicator : Cell<ProgressIndicatorState>

/** A progress that its owner drives; each setter maps the current value to the new one. */
interface MutableProgressIndicator {
  fun setDeterminate(updater: (Boolean) -> Boolean)
  fun setCompletedPercent(updater: (Float) -> Float)
  fun setState(updater: (ProgressState) -> ProgressState)
}

/**
 * A progress made of the progresses of several jobs, each under its own key: it runs while any of
 * them runs, is determinate when all running ones are, and is as far as their average.
 */
class CompoundProgressIndicator(private val children: StateCell<PersistentMap<Any, ChildState>>) : ElnoviaProgressIndicator {
  data class ChildState(val indicatorState: ProgressIndicatorState = ProgressIndicatorState())

  override fun ReadScope.read(): ProgressIndicatorState = combine(children.read().values.map { it.indicatorState })

  /** The part of this progress that the job under key drives. */
  fun child(key: Any): MutableProgressIndicator = object : MutableProgressIndicator {
    private fun update(f: (ProgressIndicatorState) -> ProgressIndicatorState) {
      children.update { map -> map.put(key, ChildState(f((map[key] ?: ChildState()).indicatorState))) }
    }

    override fun setDeterminate(updater: (Boolean) -> Boolean) = update { it.copy(isDeterminate = updater(it.isDeterminate)) }
    override fun setCompletedPercent(updater: (Float) -> Float) = update { it.copy(completedPercent = updater(it.completedPercent)) }
    override fun setState(updater: (ProgressState) -> ProgressState) = update { it.copy(state = updater(it.state)) }
  }

  /** Forgets the job under key. */
  fun remove(key: Any) {
    children.update { it.remove(key) }
  }

  companion object {
    /** The state that the given parts make together. */
    fun combine(parts: Collection<ProgressIndicatorState>): ProgressIndicatorState {
      val running = parts.filter { it.state == ProgressState.RUNNING }
      return when {
        running.isNotEmpty() -> ProgressIndicatorState(
          isDeterminate = running.all { it.isDeterminate },
          completedPercent = running.map { it.completedPercent }.average().toFloat(),
          state = ProgressState.RUNNING,
        )
        parts.isNotEmpty() && parts.all { it.state == ProgressState.FINISHED } -> ProgressIndicatorState(true, 100f, ProgressState.FINISHED)
        else -> ProgressIndicatorState()
      }
    }
  }
}

/** The compound progress under the name some callers use. */
typealias ElnoviaCompoundProgressIndicator = CompoundProgressIndicator
