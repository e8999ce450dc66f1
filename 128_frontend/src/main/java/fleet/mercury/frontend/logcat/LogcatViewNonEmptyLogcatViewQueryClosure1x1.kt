/*
 * Supplies the initial text input data for the query field, seeded from the query held in the
 * session's current filter.
 */
package fleet.mercury.frontend.logcat

import fleet.mercury.common.LogcatSession
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class LogcatViewNonEmptyLogcatViewQueryClosure1x1(
  private val session: LogcatSession,
) : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData(session.filter.query)
}
