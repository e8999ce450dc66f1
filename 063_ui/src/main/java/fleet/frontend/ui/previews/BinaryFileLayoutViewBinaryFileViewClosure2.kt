/*
 * Registers the binary file view type by setting its icon and recent-navigation key, then
 * returning an opener. The opener opens the binary document at the location, stores it in a new
 * BinaryFileViewEntity, and builds the view around that entity.
 */
package fleet.frontend.ui.previews

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.BinaryFileViewLocation
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

internal object BinaryFileLayoutViewBinaryFileViewClosure2 : (ViewTypeBuilder<BinaryFileViewLocation>) -> Open<BinaryFileViewLocation> {
  override fun invoke(viewType: ViewTypeBuilder<BinaryFileViewLocation>): Open<BinaryFileViewLocation> {
    viewType.icon = IconKeys.FileTypes.text
    viewType.recentNavigationKey(BinaryFileLayoutViewBinaryFileViewClosure2x1)
    return viewType.Open { location ->
      // No view when the binary document cannot be opened
      val binaryFileEntity = openBinaryDocument(location.fileAddress) ?: return@Open null
      // The entity is created in one change block before the view is built, so every view part
      // receives an entity that already holds the file and the original navigation parameters.
      val locationEntity = change {
        new(BinaryFileViewEntity) {
          it.set(BinaryFileViewEntity.fileEntityAttr, binaryFileEntity)
          it.set(BinaryFileViewEntity.originalNavigationParametersAttr, location.originalNavigationParameters)
        }
      }
      // All five view parts share the same location entity.
      viewType.View(locationEntity) {
        actionContext(BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x1(locationEntity))

        currentLocation(BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x2(locationEntity))

        navigationSupport(BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x3(locationEntity))

        header(BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x4(locationEntity))

        Renderer(BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x5(locationEntity))
      }
    }
  }
}
