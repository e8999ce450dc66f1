/*
 * Builds the list entry for a category header: a 28 dp tall slot that holds CategoryWithModifier.
 * The list options are ignored.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItemOpts

internal class PluginsTabViewToListItemClosure(private val listItem: PluginListItem) : @Composable (ElnoviaContext, ListItemOpts
) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts
    ) {
        // The height is fixed here, while padding and alignment come from CategoryWithModifier.
        context.withModifier(Modifier.height(28.dp), CategoryWithModifier(listItem))
    }
}
