/*
 * A remember observer that clears the children of the captured transparent focus node when it is
 * forgotten or abandoned; being remembered does nothing.
 */
package fleet.compose.theme.overlay

import androidx.compose.runtime.RememberObserver
import elnovia.ui.core.FocusNode

class OverlayModifierWrapOverlayOverlayLayoutBuilderClosure1x1x1x1x1x1 internal constructor(
    private val focusNode: FocusNode.Transparent,
) : RememberObserver
{
    override fun onRemembered() {}

    override fun onForgotten() {
        focusNode.clearChildren()
    }

    override fun onAbandoned() {
        focusNode.clearChildren()
    }
}
