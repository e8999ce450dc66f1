package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange
import fleet.common.run.api.output.EntityWithOutput
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

// Each pair of overloads delegates to the other, so implementations override one of them.
interface TerminalMarkupProcessor {
  /**
   * Overriding neither overload makes the two call each other forever, ending in a stack overflow.
   * Implementations that need the output holder override the two-argument form.
   */
  fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> = produceMarkupForLine(line, null)
  fun produceMarkupForLine(line: TextLine, outputHolderEntity: EntityWithOutput?): List<TerminalMarkupData> = produceMarkupForLine(line)
  /**
   * onClick follows the same rule: overriding neither overload recurses without end.
   */
  suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>, line: TextLine, targetRange: TextRange): Propagate? = onClick(popup, line, targetRange, null)
  suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>, line: TextLine, targetRange: TextRange, outputHolderEntity: EntityWithOutput?): Propagate? = onClick(popup, line, targetRange)
  /**
   * The forms taking the popup: the four-argument one goes to the three-argument one, which shows
   * the renderer of the older forms above in the popup; a click those leave unhandled passes on.
   */
  suspend fun onClick(popup: TerminalMarkupOnClickPopup, line: TextLine, targetRange: TextRange): Propagate =
    onClick(TerminalMarkupPopupCell(popup), line, targetRange) ?: Propagate.CONTINUE
  suspend fun onClick(popup: TerminalMarkupOnClickPopup, line: TextLine, targetRange: TextRange, outputHolderEntity: EntityWithOutput?): Propagate = onClick(popup, line, targetRange)
}
