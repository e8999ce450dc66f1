/*
 * Runs rename validation in a coroutine: it watches the text-and-flag flow, waits for 50 ms
 * without changes, and stores each result in the error cell for the rename field.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

import elnovia.StateCell

class AdvancedTreeRenameTreeItemClosure1x1(
  private val validationText: MutableStateFlow<Pair<String, Boolean>>,
  private val errorState: StateCell<ValidationError?>,
  private val solutionViewTreeItem: SolutionViewTreeItemWithRename
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // collectLatest cancels a check that is still running when newer text arrives, so a stale
    // validateName result is not written after a newer one.
    validationText.debounce(50)
      .filterNotNull()
      .collectLatest { (text, initial) ->
        if (text.isEmpty() && initial) {
          // Empty text with the flag set to true skips validateName entirely.
          errorState.update(AdvancedTreeRenameTreeItemClosure1x1x1x1)
          return@collectLatest
        }
        val errorMsg = solutionViewTreeItem.validateName(text)
        errorState.update(AdvancedTreeRenameTreeItemClosure1x1x1x2(errorMsg))
      }
  }
}
