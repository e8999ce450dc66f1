/*
 * Builds the current SvgImageViewLocation by pairing the SVG file address with the editor view's
 * current state from stateGetter.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

internal class SvgImageEditorViewViewClosure2x3(
  private val svgImage: SvgImageFileEntity,
  private val editorView: ViewEntity<EditorLocation>
) : () -> SvgImageViewLocation {
  override fun invoke() : SvgImageViewLocation {
    return SvgImageViewLocation(svgImage.svgFileAddress, editorView.stateGetter())
  }
}
