package fleet.imageviewer.frontend

import fleet.api.FileAddress
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationParameters
import kotlinx.serialization.Serializable

/**
 * Where an SVG image view is: the file, and the place in its text editor; the navigation
 * parameters it was opened with, when any.
 */
@Serializable
internal data class SvgImageViewLocation(
  val fileAddress: FileAddress,
  val editorLocation: EditorLocation,
  val editorNavigationParameters: NavigationParameters? = null,
)
