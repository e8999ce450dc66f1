/*
 * Overlay host key compared by integer id, so equal ids match.
 */
package elnovia.ui.components.editor

import elnovia.ui.core.OverlayHostKey

data class InterlineHostKey(val id: Int) : OverlayHostKey
