/*
 * Renders (class name, count) pairs from a state cell as a full-width column. Each pair gets its
 * own row, with the name and a colon first, then an 8dp spacer, then the count. For example, the
 * pair ("Foo", 3) shows as "Foo: " followed by "3".
 */
package fleet.frontend.ui.internal.inspector

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.scope

internal class UIInspectorSkikoStatsTabClosure1x2x2(val content: StateCell<List<Pair<String, Int>>>) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(scroll: ElnoviaContext) {
        scroll.Column(modifier = Modifier.fillMaxWidth(),
            reverse = true) {
            // The cell is read each time this runs, so the column shows whatever list the cell
            // holds at that moment. An empty list gives an empty column.
            for ((className, count) in read(content)) {
                // one scope per class name
                scope(className) {
                    Row(horizontalArrangement = Arrangement.SpaceBetween) {
                        UiText("${className}: ")
                        // The fixed 8dp spacer keeps the count apart from the name's trailing ":
                        // ".
                        Spacer(modifier = Modifier.width(8.dp))
                        UiText(count.toString())
                    }
                }
            }
        }
    }
}
