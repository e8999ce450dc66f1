/*
 * Serves a requested SvgImageViewLocation from this SVG view by wrapping it in a Navigation aimed
 * at the embedded editor view.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewEntity

internal class SvgImageEditorViewViewClosure2x1(
  private val svgImage: SvgImageFileEntity,
  private val editorView: ViewEntity<EditorLocation>
) : (SvgImageViewLocation) -> Navigation? {
  override fun invoke(newLocation: SvgImageViewLocation): Navigation? {
    val isSameFormsLocation = (newLocation.fileAddress == svgImage.svgFileAddress)
    // The result is null for a different file or a missing editor location.
    return when {
      isSameFormsLocation -> newLocation.editorLocation?.let { editorLocation ->
        // Navigation inside the same SVG file is delegated to the embedded editor view
        Navigation {
          // If the factory returns no navigator, the Navigation does nothing.
          editorView.navigatorFactory.f(editorLocation)?.run { navigate() }
        }
      }
      else -> null
    }
  }
}
