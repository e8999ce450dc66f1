package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.ui.components.createTextInputData
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the search in the folder the panel was opened for (a path given with the action, or the one folder selected),
 * as a new request; with no such folder the state stays as it is.
 */
internal class FindInPathProviderFactoryCreateProviderClosure2(
  private val actionContext: ActionContext,
  private val parameters: StateCell<TextSearchState>,
  private val requestId: StateCell<Long>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    resolveQueryPath(actionContext)?.let { directory ->
      parameters.update {
        requestId.update { id -> id + 1 }
        it.copy(path = createTextInputData(directory))
      }
    }
  }
}
