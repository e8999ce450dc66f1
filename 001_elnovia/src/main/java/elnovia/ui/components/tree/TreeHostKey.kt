package elnovia.ui.components.tree

import elnovia.ui.core.OverlayHostKey

/** The overlay host that a tree draws its focus border and speed search into. */
object TreeHostKey : OverlayHostKey
