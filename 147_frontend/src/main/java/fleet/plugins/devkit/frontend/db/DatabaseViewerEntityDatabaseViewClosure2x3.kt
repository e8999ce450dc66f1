/*
 * Composable render function that draws the stored DatabaseViewerEntity through the context's
 * viewerComponent and ignores the render options it receives.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class DatabaseViewerEntityDatabaseViewClosure2x3(
    private val view: DatabaseViewerEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
    @Composable override fun invoke(renderer: ElnoviaContext, renderOptions: RenderOptions) {
        renderer.viewerComponent(view)
    }
}
