/*
 * Draws a header popup button for a Git widget inside an Elnovia context. The popup's open state
 * is read from and written to the caller's branchesPopupShownState cell through inPlacePopupModel,
 * so this composable keeps no state of its own. The popup body comes from a separate closure built
 * from the widget and plugin scope. The button label is a row that is vertically centred and at
 * most 300 dp wide, and its content closure receives the colors the button supplies. For a
 * GitBranchesWidget, the whole button is wrapped in a modifier that tags the context's focus node
 * for tests.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.components.Colors
import fleet.compose.theme.testData
import fleet.frontend.ui.layout.window.HeaderPopupButtonModel
import fleet.frontend.ui.layout.window.headerPopupButton
import fleet.frontend.ui.layout.window.inPlacePopupModel
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

@Suppress(
  "LocalVariableName",
  "unused",
  "NON_APPLICABLE_CALL_FOR_BUILDER_INFERENCE",
  "KotlinConstantConditions",
  "RedundantExplicitType"
)
internal class GitWindowHeaderBranchSelectorClosure1x1(
  val widget: GitHeaderWidget,
  val branchesPopupShownState: StateCell<Boolean>,
  val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ncx: ElnoviaContext) {
    with(ncx) {
      // Only the branches widget exposes its focus node to tests
      val testKack: Modifier =
        if (widget !is GitBranchesWidget) {
          Modifier
        } else {
          val key: TestDataKey<FocusNode> = GitWindowHeaderTestKeys.headerFocus
          // focusNode is taken from ncx through the surrounding with block, so the tag points at
          // this context's node.
          Modifier.testData(key, focusNode)
        }
      // Any other widget gets the empty Modifier, which leaves the button unchanged.
      withModifier(testKack) {
        val tooltip: String = widget.tooltip
        val popup: HeaderPopupButtonModel = inPlacePopupModel(branchesPopupShownState)
        headerPopupButton(
          GitWindowHeaderBranchSelectorClosure1x1x2x1(widget, pluginScope),
          tooltip,
          model = popup,
        ) { colors: Colors ->
          Row(
            Modifier.widthIn(max = 300.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = GitWindowHeaderBranchSelectorClosure1x1x2x2x1(widget, colors)
          )
        }
      }
    }
  }
}
