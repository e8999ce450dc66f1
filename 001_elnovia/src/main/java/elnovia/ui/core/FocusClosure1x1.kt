package elnovia.ui.core

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

/**
 * The search results of the subtree of [start], depth-first and pre-order, children in the order of
 * [forward]. Before the children of a target are walked its enter hook is asked: a cancel skips
 * them, a requester other than the default comes next as a redirect in their place.
 */
internal class FocusClosure1x1(
  start: FocusSearchResult.Default,
  private val forward: Boolean,
  private val focusDirection: FocusDirection,
) : Iterator<FocusSearchResult> {
  private val stack = ArrayList<FocusSearchResult>().apply { add(start) }

  override fun hasNext(): Boolean = stack.isNotEmpty()

  override fun next(): FocusSearchResult {
    val next = stack.removeAt(stack.lastIndex)
    if (next is FocusSearchResult.Default) {
      val target = next.focusTarget
      visitedNodes?.let {
        require(it.add(target)) { "Cycle detected while traversing focus tree; node: $target" }
      }
      val children = target.childSearchResultsInFocusOrder(forward)
      if (children.isNotEmpty()) {
        when (val requester = target.properties.enter(focusDirection, true)) {
          FocusRequester.Default -> stack.addAll(children.asReversed())
          FocusRequester.Cancel -> Unit
          else -> stack.add(FocusSearchResult.Redirect(requester, target))
        }
      }
    }
    return next
  }
}
