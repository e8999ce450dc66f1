/*
 * Picks the detail content for the selected tree item by trying three cases in order. An entity
 * that has a health check renderer comes first, then a service entity, and anything else gets the
 * empty details view. The first two cases also require the entity to still exist, so a deleted
 * entity ends up in the empty view. The renderer case passes the item, renderer, tree model and
 * tab to HealthCheckTabEntityHealthCheckViewClosure1x1 inside a vertical scroll.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.common.topology.ServiceEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.ScrollDirection

// Detail pane of the health check view: the entity's renderer, a service column or the empty view.
internal class HealthCheckTabEntityHealthCheckViewClosure(private val treeModel: TreeModel<Any>, private val healthCheckTab: HealthCheckTabEntity) : @Composable (ElnoviaContext, Any, Any?) -> Unit {
    @Composable override fun invoke(mainDetail: ElnoviaContext, item: Any, scope: Any?) {
      // Items that are not entities get null here, so they never take the renderer branch.
      val render = (item as? Entity)?.getHealthCheckRenderer()
      if (render != null && (item as Entity).exists()) {
        elnovia.impl.Runtime.enterScope(mainDetail, 49)
        mainDetail.scroll(direction = ScrollDirection.VERTICAL, content = elnovia.impl.Runtime.closure(arrayOf<Any?>(item, render, treeModel, healthCheckTab), HealthCheckTabEntityHealthCheckViewClosure1x1(item, render, treeModel, healthCheckTab)))
        elnovia.impl.Runtime.exitScope(mainDetail)
      }
      else {
        // Also reached when an entity has a renderer but no longer exists, which is why exists()
        // is checked again.
        if (item is ServiceEntity<*> && (item as Entity).exists()) {
          elnovia.impl.Runtime.enterScope(mainDetail, 55)
          mainDetail.Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), content = elnovia.impl.Runtime.closure(arrayOf<Any?>(item), HealthCheckDetailColumn(item)))
          elnovia.impl.Runtime.exitScope(mainDetail)
        }
        else {
          elnovia.impl.Runtime.enterScope(mainDetail, 56)
          mainDetail.emptyDetailsView()
          elnovia.impl.Runtime.exitScope(mainDetail)
        }
      }
    }
}
