package elnovia.ui.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusRequesterModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.launch

/**
 * Marks the root of a focus layer (a popup or a dialog); [modal] layers keep input from the layers
 * under them. [onFocusLost] runs when focus leaves the layer after having been inside it, unless the layer takes it
 * back at once: a focused child that leaves the layer (its content recomposed under a new key) takes the focus with
 * it, and the layer then gives the focus to its content again; focus that another layer of the window took (a dialog
 * opened over this one) stays there.
 */
internal data class FocusLayerRootModifier(
  val modal: Boolean,
  val id: Any?,
  val onFocusLost: () -> Unit,
) : ModifierNodeElement<FocusLayerRootNode>() {
  override fun create(): FocusLayerRootNode = FocusLayerRootNode(modal, id, onFocusLost)

  override fun update(node: FocusLayerRootNode) {
    node.modal = modal
    node.id = id
    node.onFocusLost = onFocusLost
  }
}

internal class FocusLayerRootNode(
  var modal: Boolean,
  var id: Any?,
  var onFocusLost: () -> Unit,
) : Modifier.Node(), FocusEventModifierNode, FocusRequesterModifierNode, CompositionLocalConsumerModifierNode {
  private var hadFocus = false

  override fun onFocusEvent(focusState: FocusState) {
    val hasFocus = focusState.hasFocus
    if (hasFocus) focusedLayers.add(this) else focusedLayers.remove(this)
    if (hadFocus && !hasFocus) {
      // checked once the change that took the focus is applied (the content that replaces the child is in place)
      if (isAttached) coroutineScope.launch { if (!hadFocus && (otherLayerFocused() || !requestFocus())) onFocusLost() } else onFocusLost()
    }
    hadFocus = hasFocus
  }

  private fun otherLayerFocused(): Boolean =
    focusedLayers.any { it.currentValueOf(LocalFocusManager) === currentValueOf(LocalFocusManager) }

  override fun onDetach() {
    focusedLayers.remove(this)
  }

  private companion object {
    val focusedLayers = HashSet<FocusLayerRootNode>()
  }
}
