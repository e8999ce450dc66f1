/*
 * Draws one symbol location row of an expression chooser list. It splits the chooser editor's
 * document text into lines and renders the item's target range in the given colors.
 */
package fleet.frontend.code.extract

import andel.text.isNotEmpty
import andel.text.textLines

import androidx.compose.foundation.layout.RowScope

import fleet.api.SymbolLocation
import fleet.compose.theme.components.ItemCellColors

import elnovia.ElnoviaContext

internal class ChooserPopupsViewCreateListModelClosure6x2(
  val expressionChooserEntity: ExpressionChooserPopupEntity,
  val item: SymbolLocation,
) : (RowScope, ItemCellColors) -> Unit {

  /**
   * The row scope is cast to ElnoviaContext before rendering, so the scope passed in must also be
   * one.
   */
  override fun invoke(defaultListCell: RowScope, colors: ItemCellColors) {
    val lines = expressionChooserEntity.editor.document.text.view().textLines()
    val targetRange = item.targetRange

    // An empty target range has nothing to draw, so the row stays blank and only a debug message
    // is logged.
    if (targetRange.isNotEmpty()) {
      (defaultListCell as ElnoviaContext).renderExpression(lines, targetRange, colors)
    } else {
      ChooserPopupRendererEntity.logger.debug { "Nothing to show. Target range is empty for item: $item" }
    }
  }
}
