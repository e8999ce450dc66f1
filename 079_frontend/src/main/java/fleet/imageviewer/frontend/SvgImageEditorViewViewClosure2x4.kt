/*
 * Builds the persisted SvgImageViewLocation from the editor view's persistent state, pairing that
 * state with the SVG file address.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

internal class SvgImageEditorViewViewClosure2x4(
  private val editorView: ViewEntity<EditorLocation>,
  private val svgImage: SvgImageFileEntity
) : () -> SvgImageViewLocation? {
  override fun invoke() : SvgImageViewLocation? {
    // When there is no persistent editor state, no location is persisted.
    return editorView.persistentStateGetter()?.let { editorLocation ->
      SvgImageViewLocation(svgImage.svgFileAddress, editorLocation)
    }
  }
}
