/*
 * Implements a go-to provider whose only result is the typed query itself. `search` emits the
 * query once, and `resultContent` renders a hint for it, attaching a Confirm action. Confirming
 * passes the action context and text to the subclass's `confirm`. On success the dialog closes. In
 * every case the failure message, or null, is stored in a state cell that the hint reads.
 * Subclasses must supply `confirm` and may override `descriptionText` or `renderHint`.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.frontend.ui.layout.closeDialogAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.withModifier

abstract class GotoProviderWithTextDescription  : GotoProvider<String> {

  override val resizableVertically: Boolean
    get() = false

  abstract fun confirm(actionContext: ActionContext, query: String): Result<Any>

  /**
   * Options and limit are ignored; the flow yields exactly one item, the raw query text.
   */
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<String> = flow { emit(queryText) }

  open fun descriptionText(): String? = null

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: String,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    // Null means no error, so the hint falls back to the description.
    val error = state<String?> { null }
    val description = descriptionText()
    withModifier(Modifier.contextActions(
      Action(
        GotoActionIds.Confirm.id,
        title = "Confirm Go To",
        triggers = setOf(CommonTrigger.Confirm)
      ) { _, actionContext ->
        val res = confirm(actionContext, result)
        if (res.isSuccess) performAction(actionContext, closeDialogAction)
        // On success `exceptionOrNull()` is null, which clears any earlier error; a failure whose
        // exception has no message also leaves null.
        error.update { res.exceptionOrNull()?.message }
        // The Confirm trigger is consumed here rather than passed on to outer handlers.
        Propagate.STOP
      }
    )) {
      renderHint(description, read(error))
    }
  }

  @Composable
  open fun ElnoviaContext.renderHint(description: String?, error: String?) {
    GotoProviderWithTextHintDescriptionOrError(description, error)
  }
}
