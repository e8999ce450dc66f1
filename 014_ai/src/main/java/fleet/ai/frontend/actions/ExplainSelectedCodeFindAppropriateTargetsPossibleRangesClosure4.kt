package fleet.ai.frontend.actions

import andel.text.TextRange
import fleet.ai.common.prompts.actionModelId

/**
 * Checks whether the text in the [TextRange] is approximately too long for the action model.
 */
object ExplainSelectedCodeFindAppropriateTargetsPossibleRangesClosure4 : (TextRange) -> Boolean {
  /**
   * Returns true when the range's text is judged too long for actionModelId. The length check is
   * an approximation, not an exact count.
   */
  override fun invoke(range: TextRange): Boolean =
    isTooLongApprox(range, actionModelId)
}
