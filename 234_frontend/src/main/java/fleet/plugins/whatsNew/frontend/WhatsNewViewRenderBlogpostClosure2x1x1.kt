package fleet.plugins.whatsNew.frontend

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * Click handler of a link: opens the link's URL, if it has one.
 */
internal class WhatsNewViewRenderBlogpostClosure2x1x1(
    private val link: LinkAttrs,
    private val windowManager: WindowManager,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        // A link without a URL is ignored, so the click does nothing instead of failing.
        link.url?.let {
            windowManager.openUrl(it)
        }
    }
}
