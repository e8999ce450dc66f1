package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import kotlin.text.toIntOrNull
import elnovia.ui.events.HandlerScope

internal class ReactivityReactivityExamplesInputStateClosure1x2x1x1(
  private val valueState: MutableState<Int>,
) : (HandlerScope, String) -> Unit {
    /**
     * The handler scope is not used; only the text matters.
     */
    override operator fun invoke(handlerScope: HandlerScope, newContent: String) {
      // Input that is not a number keeps the previous value.
      valueState.value = newContent.toIntOrNull() ?: valueState.value
      return
    }
}
