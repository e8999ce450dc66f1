/*
 * Builds the focus, size and speed-search modifier chain for a changes tree and passes it, with
 * the tree's state, to a nested content closure through the context. Three remembered cells
 * (container height, focus requester, focus state) are each handed to one modifier callback and
 * also to that content closure, so both sides share the same instances.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onSizeChanged

import fleet.compose.foundation.focusData
import fleet.compose.theme.components.modifiers.clickable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.Propagate
import elnovia.remember
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.speedSearch
import elnovia.ui.components.tree.TreeHostKey
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.listModel
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class DiffChangesTreeViewChangesTreeViewClosure1x1(
  private val model: TreeModel<Any>,
  private val files: List<ChangedFileItem>,
  private val scrollState: StateCell<ScrollState>,
  private val testDataKeys: ChangesTreeTestDataKeys?,
  private val actions: List<Action>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    // Default speed search options without an overlay host are bound to the tree host
    val adjustedSpeedSearchOptions = model.options.speedSearchOptions.let {
      // For example, a Default option whose overlayHostKey is null becomes a copy keyed to
      // TreeHostKey; a non-Default option, or one already keyed, passes through unchanged.
      if (it is SpeedSearchOptions.Default && it.overlayHostKey == null) it.copy(overlayHostKey = TreeHostKey) else it
    }
    // Starts as null and, being remembered on the context, keeps the same cell across
    // recompositions rather than resetting.
    val containerHeight: MutableState<Int?> = context.remember { mutableStateOf<Int?>(null) }
    val focusRequester = context.remember { FocusRequester() }
    val focusState: MutableState<FocusState?> = context.remember { mutableStateOf<FocusState?>(null) }
    // Order matters: focusRequester and onFocusChanged must come before focusTarget so they bind
    // to that target; the click handler uses Propagate.CONTINUE so the click also reaches other
    // handlers.
    val modifier = Modifier
      .focusData(DiffChangesTreeViewChangesTreeViewClosure1x1x1(files))
      .onSizeChanged(DiffChangesTreeViewChangesTreeViewClosure1x1x2(containerHeight))
      .speedSearch(adjustedSpeedSearchOptions, model.listModel)
      .focusRequester(focusRequester)
      .onFocusChanged(DiffChangesTreeViewChangesTreeViewClosure1x1x3(focusState))
      .focusTarget()
      .clickable(DiffChangesTreeViewChangesTreeViewClosure1x1x4(focusRequester), propagate = Propagate.CONTINUE)
    // The content closure gets the same focus and height cells that the callbacks above were
    // given.
    context.withModifier(
      modifier,
      DiffChangesTreeViewChangesTreeViewClosure1x1x5(
        scrollState,
        focusRequester,
        model,
        testDataKeys,
        actions,
        focusState,
        containerHeight,
      ),
    )
  }
}
