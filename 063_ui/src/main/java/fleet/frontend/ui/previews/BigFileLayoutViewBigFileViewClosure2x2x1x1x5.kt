package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class BigFileLayoutViewBigFileViewClosure2x2x1x1x5(private val view: BigFileViewEntity) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, renderOptions: RenderOptions) {
    // The render options are ignored; the view is always drawn the same way.
    context.fileTooBigEditorLayoutEntityView(view)
  }
}
