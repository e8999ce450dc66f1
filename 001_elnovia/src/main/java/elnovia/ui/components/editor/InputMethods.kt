/*
 * Decides which editor in a window receives text input. activeInputMethod lets a focused, writable
 * editor claim the window's activeTextInput property, tagged with its editor id and focus layer
 * index, and registers an onDestroy cleanup for that claim. rememberUpdatedActiveEditorIdState
 * reads the same property together with window focus and exposes the owning editor id as state.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue

import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.isReadOnly
import elnovia.onDestroy
import elnovia.remember
import elnovia.ui.core.FocusNode
import elnovia.ui.core.hasGlobalFocus
import elnovia.ui.core.localWindow
import elnovia.ui.core.windowPropertySubscription
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.activeTextInput
import elnovia.windowManagement.extensions.getOrNull

@Composable
internal fun ElnoviaContext.activeInputMethod(
    editorId: EditorID,
    focusNode: FocusNode,
    textInputOperations: TextInputOperations,
) {
    // Read-only editors never claim text input.
    if (!isReadOnly()) {
        _lambda @Composable {
            // Only an editor whose focus node holds global focus makes a claim.
            if (focusNode.hasGlobalFocus()) {
                val window = localWindow.current
                val activeInputKey by windowPropertySubscription(WindowPropertyKeys.activeTextInput)!!
                // Take over text input unless an editor on a higher layer already owns it
                if (activeInputKey.let {
                        // Absent means no owner yet. Otherwise the stored layer index is compared:
                        // an owner on layer 2 keeps input against an editor on layer 1 (2 <= 1 is
                        // false), while owners on layer 1 or 2 yield to an editor on layer 2.
                        it is PropertyPresence.Absent ||
                            (it as PropertyPresence.Present<Pair<Pair<EditorID, Int>, TextInputOperations>>).value.first.second <= focusNode.layerIndex
                    }) {
                    window.activeTextInput = (editorId to focusNode.layerIndex) to textInputOperations
                    onDestroy {
                        // The property is cleared only if this editor still owns it, so a later
                        // claim by another editor is not undone.
                        if (window.activeTextInput?.first?.first == editorId) {
                            window.activeTextInput = null
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun ElnoviaContext.rememberUpdatedActiveEditorIdState(): State<EditorID?> {
    val focused = windowPropertySubscription(WindowPropertyKeys.focused)
    val activeTextInputKey = windowPropertySubscription(WindowPropertyKeys.activeTextInput)
    // Keyed on both subscriptions, so the derived state is rebuilt if either subscription object
    // changes.
    return remember(focused, activeTextInputKey) {
        derivedStateOf {
            // An unfocused window reports no active editor even when an owner is recorded;
            // otherwise the id comes from the stored ((id, layer), operations) pair.
            if (focused!!.value)
                activeTextInputKey!!.value.getOrNull()?.first?.let { (it as Pair<EditorID, Int>).first }
            else
                null
        }
    }
}
