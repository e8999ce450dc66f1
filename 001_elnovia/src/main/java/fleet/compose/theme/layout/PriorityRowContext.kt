package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * Delegates ElnoviaContext so content keeps it while also getting layoutPriority.
 */
internal class PriorityRowContext(elnoviaContext: ElnoviaContext)
  : ElnoviaContext by elnoviaContext, PriorityRowScope {
  override fun Modifier.layoutPriority(priority: Int): Modifier {
    return this.then(LayoutPriorityModifier(priority))
  }
}
