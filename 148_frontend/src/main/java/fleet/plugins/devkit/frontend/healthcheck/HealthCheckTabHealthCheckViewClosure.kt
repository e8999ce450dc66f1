/*
 * Builds the details pane for the selected tree item. Entities that yield a health-check renderer
 * get a vertically scrolling column with 16dp padding on the start, top and end sides, filled by
 * that renderer. Every other item falls back to the empty details view. The tree model and tab
 * entity are captured at construction and passed straight to the renderer.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import kotlin.jvm.functions.Function3
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection

internal class HealthCheckTabHealthCheckViewClosure(
    private val treeModel: TreeModel<Any>,
    private val healthCheckTab: HealthCheckTabEntity,
) : @Composable (ElnoviaContext, Any, Any?) -> Unit {
    @Composable override fun invoke(mainDetail: ElnoviaContext, item: Any, extra: Any?) {
        // render is null both for an item that is not an Entity and for an entity whose
        // getHealthCheckRenderer returns null.
        val render = (item as? Entity)?.let { it.getHealthCheckRenderer() }
        if (render != null) {
            mainDetail.scroll(ScrollDirection.VERTICAL) {
                Column(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                ) {
                    render(item as Entity, treeModel, healthCheckTab)
                }
            }
        } else {
            // Items without a renderer show an empty details pane
            mainDetail.emptyDetailsView()
        }
    }
}
