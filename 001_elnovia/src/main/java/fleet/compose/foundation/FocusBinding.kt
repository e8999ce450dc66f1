package fleet.compose.foundation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

import elnovia.ClosureContext
import elnovia.ReadScope

/**
 * Keeps its state for focus (and selection) handling.
 */
class FocusBinding<T>(
  internal val selectedId: ReadScope.() -> T?,
  internal val onFocusChanged: ClosureContext.(T?) -> Unit
) {

  companion object {
    /**
     * Keeps the selection in local Compose state, so reads through selectedId observe changes
     * written by onFocusChanged.
     */
    fun <T> unbound(initiallySelectedId: T?): FocusBinding<T> {
      var selectedId by mutableStateOf(initiallySelectedId)

      return FocusBinding(
        { selectedId },
        { selectedId = it }
      )
    }
  }

  /**
   * Backed by Compose state so readers recompose when focus changes.
   */
  internal var hasFocus: Boolean by mutableStateOf(false)

  /**
   * Keyed by nullable id, so a null selection can own its own requester.
   */
  internal val focusRequesters = mutableMapOf<T?, FocusRequester>()
}
