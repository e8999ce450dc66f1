/*
 * Collects the row lambdas registered through VerticalGridScope in call order, and forwards every
 * ElnoviaContext member to the wrapped context.
 */
package fleet.compose.theme.layout

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class VerticalGridContext(private val elnoviaContext: ElnoviaContext) : ElnoviaContext by elnoviaContext, VerticalGridScope {
    /**
     * Read by VerticalGrid once content has run.
     */
    val rows = mutableListOf<@Composable ElnoviaContext.() -> Unit>()

    override fun row(content: @Composable ElnoviaContext.() -> Unit) {
        rows.add(content)
    }
}
