package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.gallery.GalleryView
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.ui.internal.registeredUiGalleries
import elnovia.ElnoviaContext
import elnovia.ui.examples.ElnoviaExamples

internal object GalleryDbGalleryExtClosure1x2x1x2 : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    with(context) {
      // Built-in Elnovia examples come first, then registered UI galleries, then the dialogs gallery
      // last.
      GalleryView(ElnoviaExamples.elnoviaExamples() + registeredUiGalleries() + dialogsGallery())
    }
  }
}
