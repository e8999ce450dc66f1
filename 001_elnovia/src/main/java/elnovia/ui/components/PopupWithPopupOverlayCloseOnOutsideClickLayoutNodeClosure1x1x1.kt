package elnovia.ui.components

import elnovia.ID
import elnovia.ui.core.EmptyLayoutNode
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.OverlayData

/**
 * Creates an empty layout node sized to the overlay host, used to close popup on outside click.
 * @param overlayData overlay data providing the host size
 * @param closeOnOutsideClickId id of the created layout node
 */
internal class PopupWithPopupOverlayCloseOnOutsideClickLayoutNodeClosure1x1x1(
    private val overlayData: OverlayData,
    private val closeOnOutsideClickId: ID,
) : () -> LayoutNode {
    /**
     * The node has no content; covering the whole host size lets it receive clicks anywhere
     * outside the popup.
     */
    override fun invoke(): LayoutNode =
        EmptyLayoutNode(overlayData.hostSize, closeOnOutsideClickId)
}
