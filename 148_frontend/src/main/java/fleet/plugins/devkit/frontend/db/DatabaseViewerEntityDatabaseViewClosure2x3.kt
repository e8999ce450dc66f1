/*
 * Renders the viewer component for the view passed to the constructor; the render options argument
 * is not used.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class DatabaseViewerEntityDatabaseViewClosure2x3(private val view: DatabaseViewerEntity) : (ElnoviaContext, RenderOptions) -> Unit {
  override fun invoke(elnovia: ElnoviaContext, renderOptions: RenderOptions) {
    elnovia.viewerComponent(view)
  }
}
