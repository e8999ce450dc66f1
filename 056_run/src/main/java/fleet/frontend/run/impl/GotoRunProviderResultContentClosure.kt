/*
 * Shows the run goto-panel result as a focusable list inside an overlay host. Confirming a
 * selected item either expands a show-more entry or closes the dialog and runs the item. A context
 * Debug action sends Confirm again with debugDataKey set to true, so the same confirm handler runs
 * the item in debug mode.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.run.api.DebugAvailability
import fleet.common.run.impl.debugAvailability
import fleet.compose.foundation.contextActions
import fleet.compose.theme.overlay.OverlayHost
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.withModifier

internal class GotoRunProviderResultContentClosure(
  private val result: GotoRunResult,
  private val targetScope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(boundary: ElnoviaContext) {
    boundary.withModifier(
      Modifier.padding(bottom = 8.dp).contextActions(
        Action(
          id = GotoActionIds.DebugSelected.id,
          presentation = ActionPresentation("Debug"),
          triggers = setOf(CommonTrigger.QuickFixes),
          perform = { ac ->
            performAction(ac.put(debugDataKey, true), CommonTrigger.Confirm)
          },
        )
      ),
    ) { context ->
      val matcher = result.matcher
      context.OverlayHost(RunOverlayHostKey) {
        // list state is kept per query
        val state = scope(result.query) { defaultListState() }

        // Items are built from the result after filterNonExistent, using the result's matcher. The
        // handler gets the current selection.
        val model = listModel(
          items = buildItemList(result.filterNonExistent(), matcher),
          listState = state,
          options = gotoPanelListViewOptions,
        ) { selectedItems: List<GotoRunItem> ->
          val item = selectedItems.singleOrNull()
          // singleOrNull gives null unless exactly one item is selected, so an empty selection or
          // two selected items are ignored.
          when (item) {
            null -> {}
            is GotoRunItem.ShowMore -> {
              // Setting the show-more flag only expands the list; nothing runs and the dialog
              // stays open.
              item.state.update { true }
            }
            is Runnable -> {
              // A plain Confirm has no debugDataKey, so a missing value means a normal run.
              val debugData = actionContext[debugDataKey] ?: false

              // in debug mode, only items that can actually be debugged are run
              if (debugData
                && (item !is GotoRunItem.Good || debugAvailability(
                  type = item.entity.type,
                  sharedProjectRootEntity = item.entity.singleSharedProjectRoot()
                ) != DebugAvailability.Available)) {
                // Nothing runs and the dialog stays open when the item is not a Good entry, or
                // when its debug availability is anything other than Available.
                return@listModel Propagate.STOP
              }

              // The dialog is closed before the item runs, and both steps use the same action
              // context.
              performAction(actionContext, closeDialogAction)
              item.run(this, debugData)
            }
            else -> error(("Confirmed a non-runnable GotoRunItem: " + item))
          }
          // Every branch that returns normally stops propagation here; the else branch throws
          // instead.
          Propagate.STOP
        }
        targetScope.InnerList(model, focusable = true)
      }
    }
  }
}
