/*
 * Returns the fixed PopupDirection LeftToRight each time it is invoked.
 */
package elnovia.ui.examples

import elnovia.ui.components.PopupDirection

internal object PopupPopupExamplesDirectionClosure1x3x1x1 : () -> PopupDirection {
    override fun invoke(): PopupDirection = PopupDirection.LeftToRight
}
