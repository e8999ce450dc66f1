/*
 * Builds a list entry that is only a 20 dp blank spacer and ignores the list options. Because this
 * is an object, every use shares one instance.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object PluginsTabViewToListItemClosure4 : @Composable (ElnoviaContext, ListItemOpts
  ) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts
  ) {
    context.Spacer(Modifier.height(20.dp))
  }
}
