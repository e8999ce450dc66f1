package elnovia.ui.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.node.ModifierNodeElement

/**
 * Marks the root of a focus layer (a popup or a dialog); [modal] layers keep input from the layers
 * under them. [onFocusLost] runs when focus leaves the layer after having been inside it.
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
) : Modifier.Node(), FocusEventModifierNode {
  private var hadFocus = false

  override fun onFocusEvent(focusState: FocusState) {
    val hasFocus = focusState.hasFocus
    if (hadFocus && !hasFocus) onFocusLost()
    hadFocus = hasFocus
  }
}
