/*
 * Sets up the zip view type's icon and recent-navigation key, and returns an opener that turns a
 * location into a view backed by a new ZipFileEntity.
 */
package fleet.zip.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setIcon
import fleet.kernel.change

internal object ZipPluginLoadClosure3 : (ViewTypeBuilder<ZipFileLocation>) -> Open<ZipFileLocation> {
  override fun invoke(viewType: ViewTypeBuilder<ZipFileLocation>): Open<ZipFileLocation> {
    viewType.setIcon(IconKeys.FileTypes.zip)
    viewType.recentNavigationKey(ZipPluginLoadClosure3x1)

    // Returns null, creating no entity, when the location's binary document cannot be opened.
    return viewType.Open { location ->
      val fileEntity = openBinaryDocument(location.fileAddress)
                       ?: return@Open null

      // Wrap the opened binary document in a new zip file entity
      val zipFileEntity = change {
        new(ZipFileEntity) {
          it[ZipFileEntity.fileEntityAttr] = fileEntity
        }
      }

      // Each successful open creates its own ZipFileEntity for the view.
      viewType.View(ZipPluginLoadClosure3x2x1x1(zipFileEntity))
    }
  }
}
