package fleet.frontend.code.formatter.impl

import andel.editor.CaretPosition
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.compose
import andel.operation.transformOnto
import andel.text.Text
import andel.text.TextRange
import fleet.frontend.lang.ASTContainer

data class FormattingContext(
  val text: Text,
  val astContainer: ASTContainer,
  val caretPositions: List<CaretPosition>,
  val ranges: List<TextRange>,
  val accumulatedOperation: Operation,
) {
  companion object {
    fun initial(text: Text, astContainer: ASTContainer, caretPositions: List<CaretPosition>): FormattingContext? {
      return FormattingContext(text, astContainer, caretPositions, listOf(TextRange(0, text.charCount)), Operation.empty())
    }
  }

  fun targetRanges(): List<TextRange> = ranges

  fun withAppliedOperation(newOp: Operation): FormattingContext {
    val mutText = text.mutableView().apply {
      this.edit(newOp)
    }.text()
    val newAst = astContainer.edit(text, mutText, newOp)
    val newRanges = ranges.map { it.transformOnto(newOp, Sticky.RIGHT) }
    val newCarets = caretPositions.map {
      CaretPosition(
        it.offset.transformOnto(newOp, Sticky.RIGHT),
        it.selectionStart.transformOnto(newOp, Sticky.RIGHT),
        it.selectionEnd.transformOnto(newOp, Sticky.RIGHT),
      )
    }
    return FormattingContext(mutText, newAst, newCarets, newRanges, accumulatedOperation.compose(newOp))
  }

  fun onlyOps(newOp: Operation): Operation {
    return accumulatedOperation.compose(newOp)
  }
}
