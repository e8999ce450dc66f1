/*
 * Stateless predicate reporting whether isTooLongApprox judges a range too long for
 * actionsSmartLlmModel.
 */
package fleet.ai.frontend.actions

import andel.text.TextRange

import fleet.ai.common.prompts.actionsSmartLlmModel

internal object ExplainSelectedCodeFindAppropriateTargetsPossibleRangesClosure4: (TextRange) -> Boolean {
  override fun invoke(range: TextRange): Boolean {
    return range.isTooLongApprox(actionsSmartLlmModel)
  }
}
