/*
 * Lays out a category header: the name and count content comes first, then the category's optional
 * button. The item must be a Category and the row scope an ElnoviaContext, or the casts fail.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

import kotlin.Unit

internal class CategoryRow(val listItem: PluginListItem) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // Weight 1f makes the content take all free width, which pushes the button to the
            // row's end.
            Row(Modifier.weight(1f)) {
                CategoryRowContent(listItem).invoke(this)
            }
        }
        (listItem as PluginListItem.Category).buttonRender?.invoke(rowScope as ElnoviaContext)
    }
}
