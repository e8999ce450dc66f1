/*
 * Wraps a category header in a vertically centred row with 12 dp start and 8 dp end padding. It
 * hands that row's scope to CategoryRow, which also treats the scope as an ElnoviaContext.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

import elnovia.ElnoviaContext

internal class CategoryWithModifier(private val listItem: PluginListItem) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Row(modifier = Modifier.padding(start = 12.dp, end = 8.dp),
                           verticalAlignment = Alignment.CenterVertically) {
                CategoryRow(listItem).invoke(this)
            }
        }
    }
}
