/*
 * Renders one chooser row for a symbol location. It reads the editor document's lines and the
 * item's target range, then either draws the expression with the given cell colors inside runtime
 * scope 514 or logs that there is nothing to show.
 */
package fleet.frontend.code.extract

import andel.text.isNotEmpty
import andel.text.textLines
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.api.SymbolLocation
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class ChooserPopupsViewCreateListModelClosure6x2(private val expressionChooserEntity: ExpressionChooserPopupEntity, private val item: SymbolLocation) : @Composable (RowScope, ItemCellColors) -> Unit {
    @Composable override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
        val lines = expressionChooserEntity.editor.document.text.view().textLines()
        val targetRange = item.targetRange

        // An empty range is not drawn. The row stays blank, and only a debug message is logged.
        if (targetRange.isNotEmpty()) {
            Runtime.enterScope(rowScope as ElnoviaContext, 514)
            (rowScope as ElnoviaContext).renderExpression(
                lines = lines,
                targetRange = targetRange,
                colors = colors
            )
            Runtime.exitScope(rowScope)
        } else {
            ChooserPopupRendererEntity.logger.debug { "Nothing to show. Target range is empty for item: $item" }
        }
    }
}
