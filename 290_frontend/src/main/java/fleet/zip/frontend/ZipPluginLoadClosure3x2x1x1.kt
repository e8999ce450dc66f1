/*
 * Builds the view for one archive entity: navigation handling, action context, current location, a
 * tab header, and a renderer that draws the content through zipView. Every part is keyed to the
 * archive's file address.
 */
package fleet.zip.frontend

import androidx.compose.runtime.Composable

import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.api.name
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.ui.layout.fileTabHeader

internal class ZipPluginLoadClosure3x2x1x1(
  private val zipFile: ZipFileEntity,
) : @Composable (ViewBuilder<ZipFileLocation>, ViewHandle<ZipFileLocation>) -> Renderer {
  @Composable override fun invoke(view: ViewBuilder<ZipFileLocation>, viewHandle: ViewHandle<ZipFileLocation>): Renderer {
    return with(view) {

      // This view accepts a location only when it points to the archive it already shows. It then
      // answers with an empty Navigation; any other address yields null.
      navigationSupport { viewLocation: ZipFileLocation ->
        if (viewLocation.fileAddress != zipFile.fileEntity.fileAddress) null
        else Navigation {}
      }

      actionContext {
        put(FleetDataKeys.files, listOf(ContextFile(zipFile.fileEntity.fileAddress, ContextFileType.File)))
      }

      currentLocation {
        ZipFileLocation(zipFile.fileEntity.fileAddress)
      }

      header {
        displayName = zipFile.fileEntity.fileAddress.name
        icon = IconKeys.FileTypes.zip
        // The tab is marked deleted only when loading the entries failed with FileNotFound. Null
        // entries or any other error leave it unmarked.
        renderer { state, isPreview, closingPolicy ->
          fileTabHeader(
            fileAddress = zipFile.fileEntity.fileAddress,
            icon = IconKeys.FileTypes.zip,
            closingPolicy = closingPolicy,
            state = state,
            isPreview = isPreview,
            isDeleted = zipFile.zipEntries?.errorOrNull() is IOError.FileNotFound
          )
        }
      }

      Renderer {
        zipView(zipFile = zipFile)
      }
    }
  }
}
