/*
 * Configures the view for one image entity and returns its renderer. Navigation requests for the
 * same file are absorbed with an empty Navigation. The action context exposes the file to actions.
 * The current location and header are built from the entity's file address, and the header marks
 * the tab as deleted when loading reported a missing file. The returned renderer draws the entity
 * through imageView.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.api.getName
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.ui.layout.fileTabHeader

internal class ImageEditorViewBinaryImageViewClosure2x2x1x1(private val image: ImageFileEntity) :
  (ViewBuilder<ImageViewLocation>, ViewHandle<ImageViewLocation>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<ImageViewLocation>, handle: ViewHandle<ImageViewLocation>): Renderer {
    viewBuilder.navigationSupport { it ->
      // the requested image is already shown, nothing to do here
      if (it.fileAddress == image.fileEntity.fileAddress) Navigation { } else null
    }
    viewBuilder.actionContext {
      // Actions see a one-element list with this image as a plain file.
      put(FleetDataKeys.files, listOf(ContextFile(image.fileEntity.fileAddress, ContextFileType.File)))
    }
    viewBuilder.currentLocation {
      // Rebuilt on each call from the entity's current address.
      ImageViewLocation(image.fileEntity.fileAddress)
    }
    viewBuilder.header {
      displayName = image.fileEntity.fileAddress.getName()
      icon = IconKeys.FileTypes.image
      renderer { state, isPreview, closingPolicy ->
        val file = image.fileEntity.fileAddress
        fileTabHeader(
          fileAddress = file,
          customIcon = IconKeys.FileTypes.image,
          closingPolicy = closingPolicy,
          state = state,
          isPreview = isPreview,
          isDeleted = image.content?.errorOrNull is IOError.FileNotFound
        )
      }
    }
    return viewBuilder.Renderer { imageView(image) }
  }
}
