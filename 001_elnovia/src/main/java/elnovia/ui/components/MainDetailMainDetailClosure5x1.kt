package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Wraps the main content into a focus requester, a focus observer and the decoration box.
 *
 * @param mainFocusRequester The focus requester for the main content.
 * @param _mainDecorationBox The decoration drawn around the main content.
 * @param mainFocusState The mutable state that tracks the focus state of the main content.
 */
internal class MainDetailMainDetailClosure5x1(
    private val mainFocusRequester: FocusRequester, _mainDecorationBox: Function2<ElnoviaContext, Function1<ElnoviaContext, Unit>, Unit>, private val mainFocusState: MutableState<FocusState>,
    ): Function2<ElnoviaContext, Function1<ElnoviaContext, Unit>, Unit> {
   private val mainDecorationBox: Function2<ElnoviaContext, Function1<ElnoviaContext, Unit>, Unit> = _mainDecorationBox

 override operator fun invoke(ctx: ElnoviaContext, it: Function1<ElnoviaContext, Unit>) {
  // Opens a runtime scope keyed by a fixed number; the matching exitScope below must run after
  // withModifier so the emitted content is recorded inside this scope.
  elnovia.impl.Runtime.enterScope(ctx, 1349)
    // Order matters: focusRequester and onFocusChanged come before focusTarget so they attach to
    // that target and see its focus changes.
    val id = Modifier
      .focusRequester(mainFocusRequester)
      .onFocusChanged(
        elnovia.impl.Runtime.closure(
          emptyArray<Any?>(),
          { clos: ClosureContext, focusState: FocusState ->
            mainFocusState.value = focusState
          }
        ) as Function2<ClosureContext, FocusState, Unit>
      )
      .focusTarget()
    // The closure captures the decoration box and the content thunk so both are passed to the
    // runtime along with it.
    withModifier(
      ctx,
      id,
      elnovia.impl.Runtime.closure(
        arrayOf<Any?>(mainDecorationBox, it),
        { clos: ElnoviaContext -> mainDecorationBox(clos, it) }
      ) as Function1<ElnoviaContext, Unit>
    )
    // Closes the scope opened at entry; skipping it would leave later emissions nested under this
    // one.
    elnovia.impl.Runtime.exitScope(ctx)
  }
}
