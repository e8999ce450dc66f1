package fleet.imageviewer.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

/**
 * Builds the open handler for binary image locations, setting the file-type icon and
 * recent-navigation key before the handler is returned.
 */
internal object ImageEditorViewBinaryImageViewClosure2 : (ViewTypeBuilder<ImageViewLocation>) -> Open<ImageViewLocation> {
  override fun invoke(viewType: ViewTypeBuilder<ImageViewLocation>): Open<ImageViewLocation> {
    viewType.icon = IconKeys.FileTypes.image
    viewType.recentNavigationKey(ImageEditorViewBinaryImageViewClosure2x1)
    return viewType.Open { location ->
      // Without an opened document or a built view, the location goes through its own change and no view is returned
      openBinaryDocument(location.fileAddress)?.let { fileEntity ->
        val image: ImageFileEntity = change(ImageEditorViewBinaryImageViewImageClosure2x2x1x1(fileEntity))
        viewType.View(image, ImageEditorViewBinaryImageViewClosure2x2x1x1(image))
      } ?: run {
        change(ImageEditorViewBinaryImageViewClosure2x2x2x1(location))
        null
      }
    }
  }
}
