/*
 * Configures a ViewTypeBuilder for SvgImageViewLocation: it sets the generic image file-type icon
 * and registers the recent-navigation key and history-replacement objects. It then returns an Open
 * wrapping a closure built from the same builder.
 */
package fleet.imageviewer.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object SvgImageEditorViewSvgImageViewClosure2 : (ViewTypeBuilder<SvgImageViewLocation>) -> Open<SvgImageViewLocation> {
    override fun invoke(viewType: ViewTypeBuilder<SvgImageViewLocation>): Open<SvgImageViewLocation> {
        viewType.icon = IconKeys.FileTypes.image
        viewType.recentNavigationKey(SvgImageEditorViewSvgImageViewClosure2x1)
        viewType.shouldReplaceHistoryEntry(SvgImageEditorViewSvgImageViewClosure2x2)
        return viewType.Open(SvgImageEditorViewSvgImageViewClosure2x3(viewType))
    }
}
