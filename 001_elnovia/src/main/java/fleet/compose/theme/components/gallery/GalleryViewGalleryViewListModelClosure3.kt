/*
 * Draws one gallery row as a default list cell labelled with the gallery's name.
 */
package fleet.compose.theme.components.gallery

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

object GalleryViewGalleryViewListModelClosure3 : @Composable (ElnoviaContext, Gallery, ListItemOpts) -> Unit {
    @Composable override fun invoke(listModel: ElnoviaContext, item: Gallery, opts: ListItemOpts) {
        // The caller's list options are passed through unchanged. The colors come from
        // itemCellColors, applied to whatever value the cell passes to the lambda.
        listModel.defaultListCell(
            item.name,
            listItemOpts = opts,
            cellColors = { itemCellColors(it) },
        )
    }
}
