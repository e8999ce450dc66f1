package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.withBindings
import fleet.frontend.layout.TabEntity

/** Renders [body] as the content of [tabEntity], which [currentTabEntity] then gives; null binds no tab. */
@Composable
fun ElnoviaContext.withTabEntity(tabEntity: TabEntity?, body: @Composable ElnoviaContext.() -> Unit) {
  if (tabEntity == null) body()
  else withBindings(Bindings.of { set(CurrentTabEntityKey, tabEntity) }, body)
}
