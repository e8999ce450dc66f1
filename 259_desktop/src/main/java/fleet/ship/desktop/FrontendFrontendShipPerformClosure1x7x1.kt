/*
 * Simulates typing by finding a text input focus node under the root by path, then performing one
 * typing action per character of the text, in order.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.TEXT_INPUT_FOCUS_REF_TEST_KEY
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.findByPath

/**
 * Types `text` by performing [CommonTrigger.Typing]-s on the [TEXT_INPUT_FOCUS_REF_TEST_KEY] node found by [path].
 */
internal class FrontendFrontendShipPerformClosure1x7x1(
  private val rootFocusNode: FocusNode.Root,
  private val path: List<String>,
  private val text: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The node is looked up once before the loop, so every character goes to the same node; empty
    // text performs no action.
    rootFocusNode.findByPath(path, TEXT_INPUT_FOCUS_REF_TEST_KEY).let { textInputFocusNode ->
      for (character in text) {
        // Each character is sent as its own one-character typed-text string.
        performAction(
          textInputFocusNode.actionContext().put(CommonDataKeys.typedText, character.toString()),
          CommonTrigger.Typing
        )
      }
    }
  }
}
