package elnovia.ui.components

import androidx.compose.runtime.mutableStateOf
import elnovia.ReadScope
import elnovia.StateCell

/** A state cell kept in a Compose snapshot state, so that views reading it recompose on change. */
internal class HeldStateCell<T>(initial: T) : StateCell<T> {
  private val state = mutableStateOf(initial)

  override fun ReadScope.read(): T = state.value

  override fun update(f: (T) -> T) {
    state.value = f(state.value)
  }
}
