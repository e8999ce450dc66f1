/*
 * Shows the hardware step of a new-device flow as a column with a search input, a list of device
 * definitions and a Previous/Next row. The search input and the list's custom speed search use the
 * same searchState cell, and the list's filter matches on each definition's displayName. Picking
 * one row writes that definition into definitionState, which decides whether Next is enabled.
 * Confirming a row or pressing Next calls onConfirm with the current handler scope. Search input,
 * selection, confirmation and the Next press are each logged.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.log
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.protocol.avdmanager.AvdDefinition
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

/**
 * The list of device definitions from which the user can pick one.
 */
internal class HardwareStepDefinitionDisplayClosure(
  private val searchState: StateCell<TextInputData>,
  private val filteredDefinitions: List<AvdDefinition>,
  private val entity: NewAvdEntity,
  private val onConfirm: (HandlerScope) -> Unit,
  private val definitionState: MutableState<AvdDefinition?>,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(columnScope: ColumnScope) {
    // The cast assumes the caller's ColumnScope is also a ElnoviaContext; any other scope throws
    // ClassCastException here.
    val context = columnScope as ElnoviaContext
    with(context) {
      // The typed text lives in searchState, not in this model, so the list below sees the same
      // query; onInput only logs.
      val model = textInputModel(
        searchState,
        onInput = {
          log(AvdReports.newDeviceHardwareDeviceSearch)
        },
      )
      val themeColor = ThemeKeys.searchIcon
      val modifier = Modifier.padding(vertical = 2.dp)
      textInput(
        model,
        modifier,
        "Search hardware...",
        icon = themeColor,
      )
      // weight(1f) is only available with a ColumnScope receiver, so the list takes the height
      // left after the search field and the button row.
      val listModifier = with(columnScope) { Modifier.fillMaxWidth().weight(1f) }
      listView(
        listModel(
          filteredDefinitions,
          options = ListViewOptions(
            false,
            speedSearchOptions = SpeedSearchOptions.Custom(
              state { true },
              searchState,
            ),
            layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
            scrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
          ),
          onSelect = { selections ->
            log(AvdReports.newDeviceHardwareDeviceSelected, entity.definitionCategory)
            val it = selections.singleOrNull()
            if (it != null) {
              // Only a single selection is stored; an empty or multi-item selection leaves the
              // previous definition in place, so Next stays enabled once anything has been chosen.
              definitionState.value = it
            }
          },
          onConfirm = { selections ->
            log(AvdReports.newDeviceHardwareDevicePicked, entity.definitionCategory)
            val it = selections.singleOrNull()
            if (it != null) {
              // The state is written before onConfirm runs so the callback reads the confirmed
              // definition; CONTINUE is returned even when nothing was confirmed.
              definitionState.value = it
              onConfirm(this)
            }
            Propagate.CONTINUE
          },
          filter = {
            it.displayName
          },
          renderer = { item, opts ->
            val colors = itemCellColors(opts)
            DefinitionListItem(
              item,
              Modifier.surface(
                colors.fill,
                Thickness.regular,
                colors.border,
                RoundedCornerShape(8.dp),
              ),
            )
          },
        ),
        listModifier,
        forceFitToWidth = true,
      )
      Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
      ) {
        // Same cast as for the column: the Row's scope must also be a ElnoviaContext for the buttons
        // to render.
        val rowContext = this as ElnoviaContext
        with(rowContext) {
          // Previous is always disabled and its handler does nothing.
          Button(label = "Previous", enabled = false) {}

          // definitionState is a Compose MutableState read here during composition, so a selection
          // in the list recomposes the row and enables Next.
          PrimaryButton(
            label = "Next",
            enabled = (definitionState.value != null),
          ) {
            log(AvdReports.newDeviceHardwareNextButtonPressed)
            // Next does not set definitionState itself; it relies on the earlier selection, which
            // the enabled check above requires.
            onConfirm(this)
          }
        }
      }
    }
  }
}
