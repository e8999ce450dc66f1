/*
 * Renders the list row shown while workspaces are still loading: a loading indicator labelled
 * "Loading Workspaces…", given 8 dp of vertical padding through the context's modifier scope, as a
 * stateless singleton.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItemOpts

internal object SpaceWorkspaceListViewToListItemClosure3 : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    with(context) {
      withModifier(Modifier.padding(vertical = 8.dp)) {
        loading("Loading Workspaces…")
      }
    }
  }
}
