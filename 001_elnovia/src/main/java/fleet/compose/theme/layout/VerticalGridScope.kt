/*
 * Each row call adds one grid row, and its emitted composables become cells.
 */
package fleet.compose.theme.layout

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

interface VerticalGridScope: ElnoviaContext {
    fun row(content: @Composable ElnoviaContext.() -> Unit)
}
