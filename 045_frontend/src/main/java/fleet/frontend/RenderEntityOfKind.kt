package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.navigation.RenderLocation
import elnovia.ElnoviaContext

/**
 * Renders [entity] at the place its kind is shown in: a tab in its tab group, a window header in
 * the header, anything else (tab groups, split panels) in a panel.
 */
@Composable
fun ElnoviaContext.renderEntity(entity: Entity) {
  val renderLocation = when (entity) {
    is TabEntity -> RenderLocation.Tab
    is WindowHeaderEntity -> RenderLocation.Header
    else -> RenderLocation.Panel
  }
  renderEntity(entity, renderLocation)
}
