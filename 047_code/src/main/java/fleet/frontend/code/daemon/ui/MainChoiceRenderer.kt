/*
 * Renders a main-choice dialog setting as an optional title followed by a selectable list of its
 * choices. The setting's current values seed the list state, and each row is drawn by
 * MainChoiceListItem. MainChoiceSelection receives valueChanged with the setting, plugin scope,
 * alt-enter state and fix. A cell reads the cursor through MainChoiceCursor and reports it back
 * through valueChanged as the setting's new value.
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
import fleet.frontend.LocalPluginScope
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.toPersistentHashSet

import elnovia.ElnoviaContext
import elnovia.cell
import elnovia.memo
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class MainChoiceRenderer(
  val setting: DaemonApi.DialogSetting.MainChoice,
) : BackendControlRenderer<DaemonApi.DialogSetting.MainChoice> {
  @Composable
  override fun ElnoviaContext.render(
    valueChanged: (DaemonApi.DialogSetting.MainChoice) -> Unit,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
  ) {
    Column {
      val title = setting.name
      if (title != null) {
        Column(Modifier.padding(horizontal = altEnterDialogPadding)) {
          UiText(title)
          Spacer(Modifier.height(8.dp))
        }
      }

      // The first stored value becomes the initially selected item, so an empty value set starts
      // with no selection (null).
      val defaultSelectedChoice = setting.value.firstOrNull()
      val defaultSelection = setting.value.toPersistentHashSet()

      val choiceState = defaultListState(defaultSelectedChoice, defaultSelection)

      val choices = setting.choices
      // Computed once over all choices, so every row receives the same flag: one choice with an
      // icon makes it true for all rows.
      val hasIcons = choices.any { it.icon != null }

      val pluginScope = LocalPluginScope.current

      val model = listModel(
        size = choices.size,
        model = choiceState,
        options = ListViewOptions(
          isAlone,
          true,
          false,
          isAlone,
          false,
          itemInsets = PaddingValues(vertical = 8.dp),
          speedSearchOptions = if (enableSpeedSearch && (choices.size > 1)) {
            // Speed search is on only when it is requested and there are at least two choices; a
            // single-choice list gets SpeedSearchOptions.None.
            SpeedSearchOptions.Default(itemInsets = PaddingValues(horizontal = 4.dp, vertical = 0.dp))
          }
          else {
            SpeedSearchOptions.None
          },
        ),
        `fun` = MainChoiceSelection(valueChanged, setting, pluginScope, altEnterState, detailedFix),
        item = { index -> ListItem(MainChoiceListItem(choices[index], hasIcons)) },
      )

      // The memoised cursor is wrapped with setOfNotNull, giving a one-element set, or an empty
      // set when the cursor is null. That set becomes the value of a copy of the setting sent
      // through valueChanged.
      cell {
        val cursor = memo { MainChoiceCursor(model) }
        valueChanged(setting.copy(value = setOfNotNull(cursor)))
      }

      listView(
        model,
        propagateMinWidth = true
      )
    }
  }
}
