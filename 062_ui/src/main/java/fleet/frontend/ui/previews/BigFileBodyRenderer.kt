/*
 * Supplies the body of a big-file view as a composable function object that ignores the render
 * options and draws fileTooBigEditorLayoutEntityView.
 */
package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class BigFileBodyRenderer(val view: BigFileViewEntity) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, it: RenderOptions) {
        context.fileTooBigEditorLayoutEntityView(view)
    }
}
