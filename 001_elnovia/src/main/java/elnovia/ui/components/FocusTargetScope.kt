package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import elnovia.ElnoviaContext

/**
 * A view context that knows a focus target: [focusRequester] moves focus onto it and [focusState]
 * tells whether it (or one of its children) has focus.
 */
interface FocusTargetScope : ElnoviaContext {
  val focusRequester: FocusRequester
  val focusState: FocusState?
}

private class FocusTargetScopeImpl(
  context: ElnoviaContext,
  override val focusRequester: FocusRequester,
  private val readFocusState: () -> FocusState?,
) : FocusTargetScope, ElnoviaContext by context {
  override val focusState: FocusState? get() = readFocusState()
}

/** Runs [content] in a scope whose focus target is the one [focusRequester] is attached to. */
@Composable
fun ElnoviaContext.FocusTargetScope(
  focusRequester: FocusRequester,
  focusState: () -> FocusState?,
  content: @Composable FocusTargetScope.() -> Unit,
) {
  val scope = remember(this, focusRequester, focusState) { FocusTargetScopeImpl(this, focusRequester, focusState) }
  scope.content()
}
