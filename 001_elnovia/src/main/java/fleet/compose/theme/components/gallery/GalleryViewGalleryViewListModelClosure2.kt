/*
 * Returns the gallery's name as an untyped value and ignores the read scope.
 */
package fleet.compose.theme.components.gallery

import elnovia.ReadScope

object GalleryViewGalleryViewListModelClosure2 : (ReadScope, Gallery) -> Any? {
    override fun invoke(listModel: ReadScope, it: Gallery): Any? {
        return it.name
    }
}
