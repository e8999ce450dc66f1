/*
 * Composable content for the SVG view: renders the tab view through svgImageTabView with the SVG
 * image's editor layout, and renders nothing while that layout is null.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class SvgImageEditorViewViewClosure2x8(private val svgImage: SvgImageFileEntity) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
    svgImage.editorLayout?.let {
      renderer.svgImageTabView(svgImage, it, options)
    }
  }
}
