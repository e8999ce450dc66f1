/*
 * A singleton key for an overlay host; it holds no state.
 */
package fleet.frontend.ui.components

import elnovia.ui.core.OverlayHostKey

internal object ConfirmationProtectedFocusableOverlayHostKey : OverlayHostKey
