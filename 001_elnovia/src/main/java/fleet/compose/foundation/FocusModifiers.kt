package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import kotlinx.coroutines.yield
import elnovia.ClosureContext

/**
 * Marks a group of focusable views under a key (a place of a layout): focus moves into the group as a
 * whole, and the key tells the places apart. Inside a [focusBinding], the group whose key the binding
 * selects takes the focus while the bound views have it, and focus coming into a group selects its key.
 */
fun Modifier.focusBindingGroup(key: Any? = null, order: Int? = null): Modifier = composed {
  val selection = LocalFocusBindingSelection.current ?: return@composed focusGroup()
  @Suppress("UNCHECKED_CAST")
  val binding = selection.focusBinding as FocusBinding<Any?>
  val requester = remember { FocusRequester() }
  val groupHasFocus = remember { booleanArrayOf(false) }
  // The selection of its key that the focus entering the group writes may come later (a change of the database): 1 until
  // it comes, 2 once the focus has left the group meanwhile (the Add Watch button, then the new watch's field); when it
  // comes then, with the focus in another view of the binding, it does not take the focus back.
  val entry = remember { intArrayOf(0) }
  DisposableEffect(binding, key) {
    binding.focusRequesters[key] = requester
    onDispose { if (binding.focusRequesters[key] === requester) binding.focusRequesters.remove(key) }
  }
  val selected = selection.selectedId == key
  // A group made anew in place of one that leaves with the focus (a tab group's content for its new active tab) comes
  // while its binding still has the focus: it takes it, whatever the window's binding selects by then.
  val bindingHadFocus = Snapshot.withoutReadObservation { binding.hasFocus }
  LaunchedEffect(binding, selected) {
    // The request fails when the group holds nothing focusable yet; the group then stays unfocused. With no view of the
    // window focused (the one that had the focus is gone), the focus goes down the groups that the bindings select from
    // the window's binding on, to this group when they lead to it. The views inside that ask for the focus as they appear
    // (autoFocus) ask first, while the focus still enters them, so that a redirect of focus entering (defaultFocusOnEnter)
    // leads them (the search panel's Replace field asks and its Find field takes it); the group asks when none took it.
    yield()
    val late = selected && entry[0] == 2 && binding.hasFocus
    if (selected) entry[0] = 0
    if (selected && !late && !groupHasFocus[0]) {
      val root = selection.root
      val target = if (binding.hasFocus || bindingHadFocus) requester else if (!root.hasFocus) root.focusRequesters[root.selectedIdNow] else null
      runCatching { target?.requestSelectedFocus(if (target === requester) selection else generateSequence(selection) { it.outer }.last()) }
    }
  }
  focusRequester(requester).onFocusChanged { state ->
    val entered = state.hasFocus && !groupHasFocus[0]
    if (!state.hasFocus && groupHasFocus[0] && entry[0] == 1) entry[0] = 2
    groupHasFocus[0] = state.hasFocus
    // Focus coming in tells the binding each time, its key selected already or not (an editor taken again by a click
    // marks its tab as the last focused and shown one, which the file switcher lists first); but not when a selected
    // group's request leads it into the group its binding selects: that selection may be older than a write still to come
    // (a new split's, as the Actions popup closes), which this write would undo.
    if (entered && (selection.selectedId != key || enteringSelectedGroup == null)) binding.onFocusChanged(ClosureContext.Companion, key).also { if (selection.selectedId != key) entry[0] = 1 }
  }.focusGroup()
}

/**
 * Set while a group that its binding selects asks for the focus: the bindings that the focus enters pass it on to the
 * groups they select, but for the bindings around the group that takes it (the selection given), which let it in.
 */
internal var enteringSelectedGroup: FocusBindingSelection? = null

private fun FocusRequester.requestSelectedFocus(taking: FocusBindingSelection): Boolean {
  val entering = enteringSelectedGroup
  enteringSelectedGroup = taking
  try {
    return requestFocus()
  }
  finally {
    enteringSelectedGroup = entering
  }
}

/** The same as [focusBindingGroup], for calls that pass the modifier first. */
@JvmName("focusBindingGroupOf")
fun focusBindingGroup(modifier: Modifier, key: Any?): Modifier = modifier.focusBindingGroup(key)

/** Asks for focus once, when the view first appears. */
fun Modifier.autoFocus(): Modifier = composed {
  val requester = remember { FocusRequester() }
  LaunchedEffect(requester) {
    // The request fails when the node is not attached yet; the view then simply stays unfocused.
    runCatching { requester.requestFocus() }
  }
  focusRequester(requester)
}

/**
 * A focus target that holds no focus itself: when focus comes to it, it passes focus on to the
 * requester that forwardTo gives (the view that stands behind the placeholder).
 */
fun Modifier.placeholderFocusTarget(forwardTo: () -> FocusRequester): Modifier =
  onFocusChanged { state ->
    if (state.isFocused) runCatching { forwardTo().requestFocus() }
  }.focusable()

/** Calls onFocusLost each time focus leaves this view and its children after having been inside. */
fun Modifier.onFocusLost(onFocusLost: () -> Unit): Modifier = composed {
  val hadFocus = remember { booleanArrayOf(false) }
  onFocusChanged { state ->
    if (hadFocus[0] && !state.hasFocus) onFocusLost()
    hadFocus[0] = state.hasFocus
  }
}
