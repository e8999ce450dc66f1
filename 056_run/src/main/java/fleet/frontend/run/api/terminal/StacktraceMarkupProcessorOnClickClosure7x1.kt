/*
 * Shows a "Navigate To" header over a list of resolved stacktrace locations. Each row shows the
 * location's presentation text, with a file icon for locations that can supply one. Confirming
 * exactly one row starts a coroutine in the plugin scope. That coroutine hides the popup and opens
 * the location in the last focused window, in the active tab group of its main panel. Row keys and
 * test keys come from the row index, so rows follow the order of positions.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.util.fileAddress
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.testData
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.window
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.StacktraceResolveLocation
import kotlinx.coroutines.async
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.focusNode
import elnovia.ui.core.FocusNode
import elnovia.ElnoviaContext

/**
 * Instances act as composable lambdas over a column scope. The popup field is used only to hide
 * the popup once a location is confirmed.
 */
internal class StacktraceMarkupProcessorOnClickClosure7x1(
  private val positions: List<StacktraceResolveLocation>,
  private val pluginScope: PluginScope,
  private val popup: TerminalMarkupOnClickPopup,
) : @Composable (ColumnScope) -> Unit {
  
  @Composable override fun invoke(column: ColumnScope) {
    // The popup lays its column out on a view context, so the column scope is that context too.
    with(column as ElnoviaContext) {
      UiText("Navigate To", modifier = Modifier.padding(6.dp, 2.dp))
      // Selection starts on the first row and wraps around at both ends, and hovering does not
      // move it.
      listView(
        model = listModel<StacktraceResolveLocation>(
          size = positions.size,
          options = ListViewOptions(
            collapsePopups = true,
            cyclicNavigation = true,
            selectFirstItem = true,
            hoverSelection = false,
            contentPadding = PaddingValues(vertical = 1.dp),
          ),
          onConfirm = { items ->
            // Navigate only when exactly one location is selected
            items.singleOrNull()?.let { loc ->
              pluginScope.async {
                // Hiding happens inside the launched job, before the layout and window are looked
                // up.
                popup.hide()
                val lastWindowLayout = lastFocusedWindowLayout()
                val location = loc.location
                // The non-null assertion throws if the last focused layout has no window, and the
                // navigate call is then never reached.
                val window = lastWindowLayout.window()!!
                // Opens the location in the last focused window, reusing an open editor and
                // requesting focus, in the main panel's active group.
                navigate(location, ShowOpts(
                  focus = true,
                  reopenExistingTab = true,
                  tabGroup = lastWindowLayout.mainPanel.active,
                  window = window,
                ))
              }
            }
            Propagate.STOP
          },
          item = { idx ->
            val loc = positions[idx]
            val iconKey: ThemeKey<String>? = when (loc) {
              is StacktraceResolveLocation.Simple -> {
                null
              }

              is StacktraceResolveLocation.WithFileIcon -> {
                // A row gets an icon only for a WithFileIcon location whose address yields a
                // fileAddress. Simple locations, and addresses without one, show text only.
                loc.location.fileAddress?.let { fileAddress -> fileAddress.fileIcon() }
              }
            }
            ListItem(key = idx, item = loc, content = { opts ->
              val testKey = StacktraceMarkupPopupTestKeys.variants.key<FocusNode>("${idx + 1}. ${loc.presentation}")
              defaultListCell(
                opts,
                { popupItemCellColors(it) },
                modifier = Modifier.testData(testKey, focusNode).then(defaultConstrainingListCellModifier),
                content = { colors ->
                  if (iconKey != null) {
                    // The icon and its 4dp spacer are always added together, so the text in icon
                    // rows is shifted by the icon width plus 4dp.
                    Icon(
                      iconKey = iconKey,
                    )
                    Spacer(Modifier.width(4.dp))
                  }
                  UiText(
                    loc.presentation,
                    color = colors.secondaryText
                  )
                }
              )
            })
          }
        )
      )
    }
  }
  
}
