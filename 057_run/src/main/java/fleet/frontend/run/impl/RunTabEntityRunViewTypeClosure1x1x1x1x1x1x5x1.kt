/*
 * Draws the header of a run tab. On each call it reads the title, icon and status icon from the
 * identity's latestRoot. It then renders a tab header under a focus-data modifier, passing the
 * caller's header state, closing policy and preview flag straight to tabHeader.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.compose.foundation.focusData
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.run.api.icon
import fleet.frontend.run.api.runStatusIcon
import fleet.frontend.ui.icons.statusIcon
import fleet.frontend.ui.tabs.tabHeader
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText
import elnovia.ui.withModifier

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1(private val runNodeIdentity: SharedRunNodeIdentity) : (
  ElnoviaContext,
  ViewHeaderState,
  Boolean,
  ViewClosingPolicy,
) -> Unit {

  @Composable override fun invoke(
    renderer: ElnoviaContext,
    state: ViewHeaderState,
    isPreview: Boolean,
    closingPolicy: ViewClosingPolicy,
  ) {
    // These values are read from latestRoot on every invocation, so the header reflects whichever
    // root is current when it is drawn.
    val displayName = runNodeIdentity.latestRoot.title
    val icon = runNodeIdentity.latestRoot.icon()
    val statusIcon = runNodeIdentity.latestRoot.runStatusIcon()
    val modifier = Modifier.focusData(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x1(runNodeIdentity))
    renderer.withModifier(modifier) {
      // The label lambda ignores its second argument and uses only the text, italic and bold
      // fields of the style it receives.
      tabHeader(state,
                { statusIcon(icon, statusIcon) },
                closingPolicy,
                isPreview) { style, _ ->
        tabNonJumpingLabelText(displayName, style.text, style.italic, style.bold)
      }
    }
  }
}
