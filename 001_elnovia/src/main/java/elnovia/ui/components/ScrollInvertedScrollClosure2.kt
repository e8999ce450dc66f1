/*
 * Merges an incoming scroll state with the previous one, inverting it only after the previous
 * state has been initialized.
 */
package elnovia.ui.components

import androidx.compose.ui.unit.dp
import elnovia.ui.core.ScrollState

internal object ScrollInvertedScrollClosure2 : Function2<ScrollState, ScrollState, ScrollState> {
  override fun invoke(oldInternal: ScrollState, newValue: ScrollState): ScrollState {
      return oldInternal.run {
      val new = if (isInitialized()) {
          newValue.invert()
      } else {
          newValue
      }
      // Snaps to the top when content size changed near it; old y 30.dp gives y 0.
      if (contentSize != newValue.contentSize && contentSize != null && scrollSize != null && position.y < 50.dp) {
          new.copy(position = new.position.copy(y = 0.dp))
      } else {
          new
      }
  }
  }
}
