/*
 * Declares an internal singleton implementing OverlayHostKey, adding no members.
 */
package fleet.frontend.debug

import elnovia.ui.core.OverlayHostKey

internal object GotoProviderWithLoadingListOverlayHostKey : OverlayHostKey
