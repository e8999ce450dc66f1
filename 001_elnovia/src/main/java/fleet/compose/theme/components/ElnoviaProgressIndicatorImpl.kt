/*
 * Holds progress in a StateCell that renderers read through ReadScope, while producers change one
 * field per call: each setter hands that field's current value to its updater and stores a copy
 * with only that field replaced.
 */
package fleet.compose.theme.components

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read
import elnovia.readNonReactive

class ElnoviaProgressIndicatorImpl(private val myState: StateCell<ProgressIndicatorState>) : ElnoviaProgressIndicator, MutableProgressIndicator {

  override fun ReadScope.read(): ProgressIndicatorState {
    return myState.read(this)
  }

  override fun setDeterminate(updater: (Boolean) -> Boolean) {
    myState.update { it.copy(isDeterminate = updater(it.isDeterminate)) }
  }

  /**
   * For example, the updater { it + 10f } turns a completedPercent of 30 into 40.
   */
  override fun setCompletedPercent(updater: (Float) -> Float) {
    myState.update { it.copy(completedPercent = updater(it.completedPercent)) }
  }

  override fun setState(updater: (ProgressState) -> ProgressState) {
    myState.update { it.copy(state = updater(it.state)) }
  }

  override fun toString(): String {
    return myState.readNonReactive().toString()
  }
}
