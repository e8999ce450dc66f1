package fleet.compose.foundation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

import elnovia.ClosureContext
import elnovia.ReadScope
import elnovia.ui.core.FocusNode

/**
 * Keeps its state for focus (and selection) handling.
 */
class FocusBinding<T>(
  internal val selectedId: ReadScope.() -> T?,
  internal val onFocusChanged: ClosureContext.(T?) -> Unit
) {

  companion object {
    private val ignoresSelection: ClosureContext.(Any?) -> Unit = { }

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

    /**
     * A binding that selects no id and only listens to the focus of the bound views: [onFocus] runs when focus
     * enters them, [onFocusStateChanged] with the old and the new focus state whenever it changes.
     */
    operator fun invoke(
      onFocus: ClosureContext.() -> Unit,
      onFocusStateChanged: ClosureContext.(old: Boolean?, new: Boolean?) -> Unit,
    ): FocusBinding<Boolean> =
      // it selects no id, so the key of whichever group the focus enters is ignored, whatever its type
      @Suppress("UNCHECKED_CAST")
      FocusBinding<Boolean>({ null }, ignoresSelection as ClosureContext.(Boolean?) -> Unit).also { binding ->
        binding.onFocus = onFocus
        binding.onFocusStateChanged = onFocusStateChanged
      }
  }

  /**
   * Backed by Compose state so readers recompose when focus changes.
   */
  internal var hasFocus: Boolean by mutableStateOf(false)

  /** Runs when focus enters the bound views; set by the focus-listening form of the companion's invoke. */
  internal var onFocus: (ClosureContext.() -> Unit)? = null

  /** Runs with the old and the new focus state of the bound views when it changes. */
  internal var onFocusStateChanged: (ClosureContext.(old: Boolean?, new: Boolean?) -> Unit)? = null

  /**
   * Keyed by nullable id, so a null selection can own its own requester.
   */
  internal val focusRequesters = mutableMapOf<T?, FocusRequester>()

  /** The focus target of the bound views in a window that Compose lays out; selected while they have the focus. */
  internal var focusTarget: FocusNode.Target? = null

  /** The id that the binding selected when its views were last laid out (see withFocusBindingTargetOf). */
  internal var selectedIdNow: T? = null
}
