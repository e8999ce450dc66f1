/*
 * Registers an image viewer with navigation and provides its composables. A file navigation
 * dispatcher at priority 90 turns image file addresses into a location under the "image" view type
 * id, and viewType registers that same id with the location's serializer. imageView draws an image
 * entity in distraction-free mode, while showImageInCenter draws raw bytes centred in the
 * available space.
 */
package fleet.imageviewer.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.api.getExtension
import fleet.common.language.detectMediaType
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Image
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * The dispatcher and the viewType registration both use this id, so the locations it produces are
 * resolved by the registered view type.
 */
private val ImageViewTypeId: ViewTypeId<ImageViewLocation> = ViewTypeId("image")

internal fun ContributionScope.binaryImageView() {
  // open files detected as images without a syntax in the image viewer
  fileNavigationDispatcher(priority = 90) { parameters ->
    val fileAddress = parameters.fileAddress
    // One matching media type is enough; image types that carry a syntax are skipped here.
    if (fileAddress != null && detectMediaType(fileAddress).any { mediaType ->
        mediaType.mainType == "image" && mediaType.syntax == null
      }) {
      ViewLocation(
        id = ImageViewTypeId,
        location = ImageViewLocation(fileAddress = fileAddress),
      )
    } else {
      // Files with no address, or with no syntax-free image type, get no location from this
      // dispatcher.
      null
    }
  }

  viewType(ImageViewTypeId, ImageViewLocation.serializer(), ImageEditorViewBinaryImageViewClosure2)
}

@Composable
internal fun ElnoviaContext.imageView(image: ImageFileEntity) {
  distractionFreeModeView {
    withModifier(
      Modifier
        .background(getTheme().get(ThemeKeys.editorBackground) as Color)
        .padding(20.dp)
        .focusTarget(),
      ImageEditorViewImageViewClosure1x1(image))
  }
}

@Composable
internal fun ElnoviaContext.showImageInCenter(pictureBytes: ByteArray, imageFileEntity: ImageFileEntity) {
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    // The extension of the entity's file address is passed along with the bytes.
    Image(pictureBytes, fileExtension = imageFileEntity.fileEntity.fileAddress.getExtension())
  }
}
