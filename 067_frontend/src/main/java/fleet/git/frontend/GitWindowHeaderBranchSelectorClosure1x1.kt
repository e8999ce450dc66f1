/*
 * Renders the branch selector in the window header as a popup button whose shown state is kept in
 * a StateCell owned by the caller. invoke wraps everything in a modifier, then passes the tooltip,
 * a popup model built from that cell, and a click action to headerPopupButton. The button's
 * content is a Row capped at 300 dp and filled by a separate content object built from the widget
 * and the button colors.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.testData
import fleet.frontend.ui.layout.window.headerPopupButton
import fleet.frontend.ui.layout.window.inPlacePopupModel
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

internal class GitWindowHeaderBranchSelectorClosure1x1(
  private val widget: GitHeaderWidget,
  private val branchesPopupShownState: StateCell<Boolean>,
  private val pluginScope: PluginScope
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Only a GitBranchesWidget is tagged with the header focus test key and the current focus
    // node; any other widget gets the plain Modifier.
    context.withModifier(
      (when (widget) {
       is GitBranchesWidget -> Modifier.testData(GitWindowHeaderTestKeys.headerFocus, context.focusNode)
       else -> Modifier
     })
    ) {
      val tooltip = widget.tooltip
      val popupButtonModel = inPlacePopupModel(branchesPopupShownState)

      headerPopupButton(
        action = GitWindowHeaderBranchSelectorClosure1x1x2x1(
                   widget,
                   pluginScope),
        tooltip = tooltip,

        popupButtonModel = popupButtonModel
      ) { colors ->
        Row(
          modifier = Modifier.widthIn(max = 300.dp),
          verticalAlignment = Alignment.CenterVertically,
          content = GitWindowHeaderBranchSelectorClosure1x1x2x2x1(widget, colors)
        )
      }
    }
  }
}
