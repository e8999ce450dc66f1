package elnovia.ui.examples

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * On pointer input, logs the index and then moves focus to this item through its own
 * FocusRequester.
 */
internal fun ListLazyApproximationListLazyApproximationExamplesItemFnClosure1x1x1x1x2(
  i: Int,
  focusRequester: FocusRequester,
): HandlerScope.(PointerInputChange) -> Unit = {
  println("requestFocus ${i}")
  focusRequester.requestFocus()
  Propagate.CONTINUE
}
