/*
 * Draws a header whose title and right-aligned buttons both depend on one boolean state cell, so
 * they switch together. The class is itself a composable function of a BoxScope, and the popup
 * builders of its buttons receive its three constructor values. When the flag is false, the header
 * offers an add button and a more button. When it is true, it shows a single close button.
 */
package fleet.plugins.space

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.copy
import fleet.compose.theme.components.smallPrimaryButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.read
import elnovia.impl.Runtime
import elnovia.ui.components.iconPopupButton

/**
 * The flag is only read here; each popup builder receives the same cell.
 */
internal class SpaceNewConnectionSpaceHeaderViewClosure(val stateCreateNewWorkspace: StateCell<Boolean>,
val pluginScope: PluginScope,
val account: SpaceAccount) : @Composable (BoxScope) -> Unit {
 @Composable override fun invoke(boxScope: BoxScope) {
      // False selects the list title and true selects the creation title.
      if (!boxScope.read(stateCreateNewWorkspace)) {
          run {
              UiText(boxScope, "CodeCanvas workspaces", style = TextStyleKeys.header1)
          }
      } else {
          run {
              UiText(boxScope, "Create CodeCanvas workspace", style = TextStyleKeys.header1)
          }
      }
      // Full width with Arrangement.End pushes the buttons to the right edge of the box, opposite
      // the title. The array given to Runtime.closure lists the three values the lambda captures.
      Row(boxScope, Modifier.fillMaxWidth(), Arrangement.End, Alignment.CenterVertically, content = Runtime.closure(arrayOf(stateCreateNewWorkspace, pluginScope, account)) { rowScope: RowScope ->
          if (rowScope.read(stateCreateNewWorkspace)) {
              run {
                  iconPopupButton(boxScope = rowScope, icon = IconKeys.close, modifier = Modifier.nonFocusable(), popupBuilder = Runtime.closure(arrayOf(stateCreateNewWorkspace), SpaceNewConnectionSpaceHeaderViewClosure1x1x1(stateCreateNewWorkspace)))
              }
          } else {
              run {
                  val iconkey = IconKeys.add
                  val buttonStyle = smallPrimaryButtonStyle(rowScope)
                  // The copy shrinks the decoration slots to 20 dp and removes their padding,
                  // keeping the small primary style otherwise. Only the add button gets this
                  // compact style.
                  iconPopupButton(boxScope = rowScope, icon = iconkey, modifier = Modifier.nonFocusable(), buttonStyle = buttonStyle.copy(decorations = buttonStyle.decorations.copy(beforeSize = 20.dp, afterSize = 20.dp, padding = 0.dp)), popupBuilder = Runtime.closure(arrayOf(stateCreateNewWorkspace), SpaceNewConnectionSpaceHeaderViewClosure1x1x3(stateCreateNewWorkspace)))
                  // A 4 dp gap separates the add button from the more button.
                  Spacer(rowScope, Modifier.size(4.dp))
                  // This popup receives the plugin scope and account but not the flag.
                  iconPopupButton(boxScope = rowScope, icon = IconKeys.moreHorizontal, modifier = Modifier.nonFocusable(), popupBuilder = Runtime.closure(arrayOf(pluginScope, account), SpaceNewConnectionSpaceHeaderViewClosure1x1x4(pluginScope, account)))
              }
          }
      })
  }
}
