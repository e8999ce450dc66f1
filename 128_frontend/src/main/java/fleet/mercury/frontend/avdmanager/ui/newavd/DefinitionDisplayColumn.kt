/*
 * Draws the hardware-picking step of a new AVD as column content: a search box, a filterable list
 * of definitions and a row of navigation buttons. One search text cell feeds both the text input
 * and the list's speed search, and list filtering matches on each definition's display name.
 * Selecting exactly one row writes it to the shared definition state, and that state decides
 * whether Next is enabled. Both Next and confirming a row call the supplied confirm handler. The
 * caller supplies the already filtered list and both state holders; this class only reads and
 * writes them.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.surface
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.mercury.protocol.avdmanager.AvdDefinition

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.model.Propagate
import elnovia.model.components.TextInputData
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.events.HandlerScope

/**
 * The class implements the composable ColumnScope function type, so an instance can be passed
 * directly wherever column content is expected.
 */
internal class DefinitionDisplayColumn(
  val searchState : StateCell<TextInputData>,
  val filteredDefinitions: List<AvdDefinition>,
  val onConfirm: (HandlerScope) -> Unit,
  val definitionState: MutableState<AvdDefinition?>
) : @Composable (ColumnScope) -> Unit {
  @Composable override operator fun invoke(scope: ColumnScope) {
    // The column's scope is a view context too; the list and the buttons are drawn in it.
    val context = scope as ElnoviaContext
    with(context) {
      // The input and the list's speed search share the same search cell, so text typed here also
      // drives the list search.
      val textInputModel = textInputModel(searchState)
      textInput(textInputModel, Modifier.padding(vertical = 2.dp), "Search hardware...", icon = ThemeKeys.searchIcon)
      // Empty or multiple selections leave the chosen definition unchanged, because singleOrNull
      // returns null unless exactly one row is selected.
      val listModel = listModel(
        items = filteredDefinitions,
        options = ListViewOptions(
          false,
          scrollBarVisibility = ScrollBarVisibility.SHOW_ON_SCROLL,
          speedSearchOptions = SpeedSearchOptions.Custom(state { true }, searchState),
          layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true)),
        onSelect = { selections -> selections.singleOrNull()?.let { definitionState.value = it } },
        // Confirming a single row selects it and proceeds like "Next"
        onConfirm = { selections ->
          selections.singleOrNull()?.let {
            // The row is stored before the handler runs, so the handler reads the confirmed
            // definition from the shared state.
            definitionState.value = it
            onConfirm(this)
          }
          Propagate.CONTINUE
        },
        filter = { it.displayName },
        renderer = { definition, opts ->
          val colors = itemCellColors(opts)
          DefinitionListItem(definition, Modifier.surface(colors.fill, Thickness.regular, colors.border, RoundedCornerShape(8.dp)))
        })
      // weight is only available inside ColumnScope, hence with(scope); weight(1f) gives the list
      // the column height left over after the search box and the button row.
      listView(listModel, with(scope) { Modifier.fillMaxWidth().weight(1f) }, autoFocus = true)
      Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Button(text = "Previous", enabled = false) {}
        // Next stays disabled while no definition is chosen; its click passes the handler scope
        // straight to onConfirm.
        PrimaryButton(text = "Next", enabled = definitionState.value != null, onClick = onConfirm)
      }
    }
  }
}
