/*
 * Renders a list item's content as a 10dp vertical spacer, wrapped in a runtime scope.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object PluginsTabViewToListItemClosure5 : @androidx.compose.runtime.Composable (elnovia.ElnoviaContext, elnovia.ui.components.list.ListItemOpts) -> kotlin.Unit {
  @androidx.compose.runtime.Composable override operator fun invoke(elnoviaViewCallContext: elnovia.ElnoviaContext, opts: elnovia.ui.components.list.ListItemOpts) {
    // enterScope and exitScope bracket the Spacer call and must stay paired, in this order, around
    // everything the item draws.
    elnovia.impl.Runtime.enterScope(elnoviaViewCallContext, 96)
    elnoviaViewCallContext.Spacer(Modifier.height(10.dp))
    elnovia.impl.Runtime.exitScope(elnoviaViewCallContext)
  }
}
