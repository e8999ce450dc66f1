/*
 * Collects replace-all progress updates and hands each one to maybeReportError, keeping no state
 * of its own.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.TextReplaceProgress
import fleet.frontend.ui.gotoPanel.maybeReportError
import kotlinx.coroutines.flow.FlowCollector

internal object SearchViewOnReplaceAllResClosure1x1 : FlowCollector<TextReplaceProgress> {
  override suspend fun emit(value: TextReplaceProgress) {
    maybeReportError(value)
  }
}
