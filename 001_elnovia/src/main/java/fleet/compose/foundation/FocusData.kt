package fleet.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus

/**
 * Puts data into the focus hierarchy at this place in the modifier chain.
 */
fun Modifier.focusData(block: FocusDataContext.() -> Unit): Modifier = then(FocusDataModifier(block, false))

/**
 * Like [focusData], but the data node is emitted after the wrapped content.
 */
fun Modifier.overrideFocusData(block: FocusDataContext.() -> Unit): Modifier = then(FocusDataModifier(block, true))

@Composable
fun ElnoviaContext.focusData(data: FocusDataContext.() -> Unit) {
  // A data node is emitted at the current position of the focus hierarchy; its parent is the
  // enclosing focus node.
  val focusDataNode = emitFocus { parent ->
    FocusNode.Data(parent, DebugLocation(data))
  }
  // The block is reassigned on every call, so the node always holds the latest lambda.
  focusDataNode.data = data
}
