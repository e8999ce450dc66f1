/*
 * Shows the selected gallery in a vertical scroll region. The column's children come from
 * GalleryViewGalleryViewClosure1x1x1, built from that gallery.
 */
package fleet.compose.theme.components.gallery

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

// Detail pane of the gallery view: a vertically scrolling column for the selected gallery.
object GalleryViewGalleryViewClosure : @Composable (ElnoviaContext, Gallery, Any?) -> Unit {
    @Composable override fun invoke(
        mainDetail: ElnoviaContext,
        gallery: Gallery,
        @Suppress("UNUSED_PARAMETER") detail: Any?,
    ) {
        // The third argument is ignored, so the output depends only on the gallery. The 8 dp
        // vertical padding is on the column inside the scroll region, so it scrolls with the
        // content.
        mainDetail.scroll(ScrollDirection.VERTICAL) {
            Column(
                Modifier.padding(vertical = 8.dp),
                content = GalleryViewGalleryViewClosure1x1x1(gallery),
            )
        }
    }
}
