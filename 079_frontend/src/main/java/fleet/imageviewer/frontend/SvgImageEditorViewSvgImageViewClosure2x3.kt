/*
 * Opens the view for an SVG location. It resolves an editor location, navigates to an editor view
 * for it, then wraps that editor in the SVG view through the builder. It returns null when no
 * editor location can be resolved or when navigation yields nothing.
 */
package fleet.imageviewer.frontend

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

internal class SvgImageEditorViewSvgImageViewClosure2x3(
  private val viewTypeBuilder: ViewTypeBuilder<SvgImageViewLocation>,
) : suspend (CoroutineScope, SvgImageViewLocation) -> View<SvgImageViewLocation>? {
  override suspend fun invoke(scope: CoroutineScope, svgImageViewLocation: SvgImageViewLocation): View<SvgImageViewLocation>? {
    // An explicit editorLocation wins. The navigation parameters are read only when it is null.
    val editorLocation = svgImageViewLocation.editorLocation ?: svgImageViewLocation.editorNavigationParameters?.let { navigationParameters ->
      EditorLocation.fromNavigationParameters(navigationParameters)
    } ?: return null
    val editorView = navigate(
      editorViewTypeId,
      editorLocation,
      ShowOpts(false, false, focus = true, window = lastFocusedWindow())
    ) ?: return null
    return viewTypeBuilder.view(editorView, svgImageViewLocation, editorLocation)
  }
}
