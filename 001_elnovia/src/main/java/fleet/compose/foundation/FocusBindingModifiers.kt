package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.selector
import elnovia.ui.core.takeFocus
import elnovia.ui.core.withFocusNode

/**
 * Binds the focus of the views inside to [focusBinding]: they form one focus group, and the binding
 * knows whether focus is within it.
 */
fun <T> Modifier.focusBinding(focusBinding: FocusBinding<T>): Modifier =
  onFocusChanged { state ->
    val hadFocus = focusBinding.hasFocus
    focusBinding.hasFocus = state.hasFocus
    // The listeners hear only real changes: focus moving between the views inside keeps hasFocus as it is.
    if (hadFocus != state.hasFocus) {
      if (state.hasFocus) focusBinding.onFocus?.invoke(ClosureContext.Companion)
      focusBinding.onFocusStateChanged?.invoke(ClosureContext.Companion, hadFocus, state.hasFocus)
    }
    // The focus target of the views inside (see withFocusBindingTargetOf) is on the focus path while they have the focus.
    focusBinding.focusTarget?.takeIf { !it.detached }?.let { target ->
      if (state.hasFocus) target.takeFocus()
      else target.selector().let { if (it.selectedNode == target) it.clearSubtreeSelection() }
    }
  }.focusProperties {
    // Focus that a selected group asks for (see focusBindingGroup) goes on, where it enters these views, to the group that
    // this binding selects (unless the group that asks lies within these views); a click or a key that moves the focus in
    // keeps the view it names.
    onEnter = { if (enteringSelectedGroup?.let { taking -> generateSequence(taking) { it.outer }.none { it.focusBinding === focusBinding } } == true) focusBinding.focusRequesters[focusBinding.selectedIdNow]?.let { runCatching { it.requestFocus() } } }
  }.focusGroup().then(FocusBindingElement(focusBinding))

/** Marks the modifier of views whose focus [focusBinding] binds, for the layouts that put them into a focus target. */
private data class FocusBindingElement(val focusBinding: FocusBinding<*>) : Modifier.Element

/**
 * [content] inside the focus target of the views whose focus the binding of [modifier] binds, which is on the focus
 * path while they have the focus (so that the data of the views inside reach the action context only then); [content]
 * as it is when [modifier] binds no focus.
 */
@Composable
fun ElnoviaContext.withFocusBindingTargetOf(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  val focusBinding = modifier.foldIn<FocusBinding<*>?>(null) { found, element -> found ?: (element as? FocusBindingElement)?.focusBinding }
    ?: return content()
  val target = emitFocus { parent -> FocusNode.Target(parent, "focusBinding", DebugLocation(content)) }
  if (focusBinding.focusTarget !== target) {
    focusBinding.focusTarget = target
    if (Snapshot.withoutReadObservation { focusBinding.hasFocus }) target.takeFocus()
  }
  // The groups inside (focusBindingGroup) find the binding and the id it selects now.
  val selection = FocusBindingSelection(focusBinding, focusBinding.selectedId(this), LocalFocusBindingSelection.current)
  @Suppress("UNCHECKED_CAST")
  (focusBinding as FocusBinding<Any?>).selectedIdNow = selection.selectedId
  CompositionLocalProvider(LocalFocusBindingSelection provides selection) {
    withFocusNode(target) { it.content() }
  }
}

/** A focus binding with the id that it selects now, as the groups of views inside it see them, and the binding around it. */
internal class FocusBindingSelection(val focusBinding: FocusBinding<*>, val selectedId: Any?, val outer: FocusBindingSelection?) {
  /** The outermost binding around (a window's), which holds all the views of the window that can have the focus. */
  val root: FocusBinding<*> get() = outer?.root ?: focusBinding
}

/** The focus binding of the views around, for the groups of views inside them. */
internal val LocalFocusBindingSelection = compositionLocalOf<FocusBindingSelection?> { null }
