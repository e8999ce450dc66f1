/*
 * Defines one singleton object implementing OverlayHostKey, so its identity serves as the key.
 */
package fleet.compose.theme.components

import elnovia.ui.core.OverlayHostKey

internal object TooltipOverlayHost : OverlayHostKey
