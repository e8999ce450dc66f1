package fleet.imageviewer.frontend

import fleet.api.FileAddress
import fleet.frontend.navigation.EditorLocation
import kotlinx.serialization.Serializable

/** Where an SVG image view is: the file, and the place in its text editor. */
@Serializable
internal data class SvgImageViewLocation(val fileAddress: FileAddress, val editorLocation: EditorLocation)
