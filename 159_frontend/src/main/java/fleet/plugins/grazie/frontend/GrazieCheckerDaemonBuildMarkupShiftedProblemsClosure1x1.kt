/*
 * Shifts a Problem by the captured sentence start offset through withOffset, for mapping whole
 * lists.
 */
package fleet.plugins.grazie.frontend

import ai.grazie.gec.model.problem.Problem

internal class GrazieCheckerDaemonBuildMarkupShiftedProblemsClosure1x1(
  private val sentenceStartOffset: Int,
) : (Problem) -> Problem {
  override fun invoke(problem: Problem): Problem {
    return problem.withOffset(sentenceStartOffset)
  }
}
