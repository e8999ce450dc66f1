/*
 * Starts two child coroutines that share the provider and search state, then forwards settled
 * state changes for the given query to the outer goto result collector.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

internal class NewTerminalWithProfileGotoProviderSearchClosure2x1(
  private val state: MutableStateFlow<SearchRes>,
  private val provider: NewTerminalWithProfileGotoProvider,
  private val outerFlow: FlowCollector<GotoProviderWithListResult<NewTerminalWithProfileElement>>,
  private val queryText: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Both launches must come before collect, because collecting a StateFlow never completes and
    // would block any code after it until the scope is cancelled.
    scope.launch(block = NewTerminalWithProfileGotoProviderSearchClosure2x1x1(provider, state))
    scope.launch(block = NewTerminalWithProfileGotoProviderSearchClosure2x1x2(provider, state))
    // skip the initial state and emit only settled updates
    state
      .drop(1)
      .debounce(50)
      .collect(NewTerminalWithProfileGotoProviderSearchClosure2x1x3(outerFlow, queryText))
  }
}
