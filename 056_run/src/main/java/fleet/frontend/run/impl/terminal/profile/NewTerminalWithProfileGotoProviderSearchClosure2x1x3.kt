/*
 * Turns each search-state snapshot into the list shown to the user and emits it with the query
 * text.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import kotlinx.coroutines.flow.FlowCollector

internal class NewTerminalWithProfileGotoProviderSearchClosure2x1x3(
  private val flow: FlowCollector<GotoProviderWithListResult<NewTerminalWithProfileElement>>,
  private val queryText: String,
) : FlowCollector<SearchRes> {
  override suspend fun emit(value: SearchRes) {
    // The system profile counts as default only when no user profile is default, and it is placed
    // first.
    val systemProfile = value.systemProfile?.let { NewTerminalWithProfileElement.ProfileWithMeta(it, !value.hasUserDefault, true) }
    value.userProfiles
      .let { if (systemProfile == null) it else it.add(0, systemProfile) }
      .let { if (it.isEmpty()) it else it.add(NewTerminalWithProfileElement.Separator) }
      .add(NewTerminalWithProfileElement.EditProfiles)
      .add(NewTerminalWithProfileElement.SelectDefaultProfile)
      .let {
        GotoProviderWithListResult(it, queryText, null)
      }
      .also {
        flow.emit(it)
      }
  }
}
