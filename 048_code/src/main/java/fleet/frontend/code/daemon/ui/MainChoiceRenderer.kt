/*
 * Shows a single-choice setting as an optional caption above a list whose starting selection comes
 * from the setting's current value. The list model gets its confirm handler and row renderer from
 * closure classes. A cell reads the value memoized from the list model's cursor and passes it back
 * through valueChanged as a copy of the setting.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.frontend.localPluginScope
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.toPersistentHashSet

import elnovia.ElnoviaContext
import elnovia.cell
import elnovia.memo
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class MainChoiceRenderer(val setting: DaemonApi.DialogSetting.MainChoice) : BackendControlRenderer<DaemonApi.DialogSetting.MainChoice> {
  @Composable
  override fun ElnoviaContext.render(
    valueChanged: (DaemonApi.DialogSetting.MainChoice) -> Unit,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
  ) {
    Column {
      setting.name?.let {
        Column(Modifier.padding(horizontal = altEnterDialogPadding)) {
          UiText(it)
          Spacer(Modifier.height(8.dp))
        }
      }

      // The starting cursor is the first element of the setting's value, or null when that value
      // is empty. The selection set holds every element of the value.
      val selectionState = defaultListState(
        setting.value.firstOrNull(),
        setting.value.toPersistentHashSet()
      )
      val choices = setting.choices
      // This flag is shared by every row renderer. It is true when at least one choice carries an
      // icon.
      val withIcons: Boolean = setting.choices.any { it.icon != null }
      val pluginScope = localPluginScope.current
      // Focus grabbing and calm selection are both turned on only when the control is alone.
      val listModel = listModel(
        size = choices.size,
        listState = selectionState,
        options = ListViewOptions(
          grabFocus = isAlone,
          updateSelectionWithCursor = true,
          calmSelection = isAlone,
          multiSelectionEnabled = false,
          speedSearchOptions = if (enableSpeedSearch && choices.size > 1) {
            SpeedSearchOptions.Default(padding = PaddingValues(4.dp, 0.dp))
          }
          else {
            SpeedSearchOptions.None
          },
          sectionContentPadding = PaddingValues(vertical = 8.dp),
        ),
        onConfirm = MainChoiceRendererRenderListModelClosure1x1(valueChanged, this@MainChoiceRenderer, pluginScope, altEnterState, detailedFix),
        item = MainChoiceRendererRenderListModelClosure1x2(choices, withIcons)
      )
      cell(@Composable {
        val selectedIndex = memo(MainChoiceRendererRenderCursorClosure1x2x1(listModel))

        // setOfNotNull turns a null cursor value into an empty set and any other value into a
        // one-element set.
        valueChanged(setting.copy(value = setOfNotNull(selectedIndex)))
      })
      listView(listModel, calmSelection = true)
    }
  }
}
