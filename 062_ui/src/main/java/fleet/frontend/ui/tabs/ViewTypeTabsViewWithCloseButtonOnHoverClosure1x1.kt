/*
 * Lays out one view tab's header as a row: a leading slot that crossfades between a close button
 * and the view icon, a 4dp gap, and then either a fixed 12dp gap or the header content from the
 * builder. A tab counts as collapsed when its maximum width is at most tabMinWidth. Nested closure
 * classes render the button, the icon and the content, using the style, policy and state captured
 * here.
 */
package fleet.frontend.ui.tabs

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.density
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier

internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1(
    private val iconRenderer: (ElnoviaContext.() -> Unit)?,
    private val headerState: ViewHeaderState,
    private val closingPolicy: ViewClosingPolicy,
    private val isTabActive: Boolean,
    private val style: ViewHeaderStyle,
    private val rightPad: Dp,
    private val builder: ElnoviaContext.(ViewHeaderStyle, ViewHeaderState) -> Unit,
  ) : (BoxWithConstraintsScope) -> Unit {
    override fun invoke(scope: BoxWithConstraintsScope) {
      // Constraints are in pixels, so the width is converted to dp with the scope's density before
      // comparing; a width exactly equal to tabMinWidth already counts as collapsed.
      val isTabCollapsed = with(scope.density) { scope.constraints.maxWidth.toDp() } <= tabMinWidth
      scope.Row(verticalAlignment = Alignment.CenterVertically) {
        // Wrapping the renderer in rememberUpdatedState lets the icon closure below read the
        // latest renderer after recomposition, not the one captured first.
        val renderer = rememberUpdatedState(iconRenderer)

        // The condition groups as alwaysShowCloseButton || (hovered && active && icon present). A
        // forced close button therefore shows even without an icon, while hovering swaps in the
        // button only for an active tab that has an icon; with no icon and no button, the slot
        // stays empty.
        Crossfade(
          headerState.alwaysShowCloseButton || headerState.hovered && headerState.active && renderer.value != null,
          modifier = Modifier.animateContentSize(tween(100, 30, LinearEasing)),
          animationSpec = tween(100, 30, LinearEasing),
        ) { isCloseButton ->
          if (isCloseButton) {
            // The shortcut is offered only when the policy allows closing by shortcut, and the
            // call below also drops it for inactive tabs.
            val trigger = if (closingPolicy.allowClosingByShortcut) CommonTrigger.CloseTab else null
            withTooltip(
              "Close Tab",
              if (isTabActive) trigger else null,
              content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x1(style, closingPolicy),
            )
          }
          else if (renderer.value != null) {
            val tooltipText = if (!isTabActive && !isTabCollapsed) "Click to Close" else null
            withTooltip(
              tooltipText,
              tooltipContent = {
                Row(content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x2x1(tooltipText))
              },
              content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x3(renderer),
            )
          }
        }

        Spacer(Modifier.width(4.dp))

        // a collapsed tab only reserves a fixed gap instead of rendering the header content
        if (isTabCollapsed) {
          Spacer(Modifier.width(12.dp))
        }
        else {
          // Header content takes the tab's required width, is padded by rightPad at the end and is
          // capped at 200dp.
          withModifier(
            Modifier
              .tabRequiredWidth()
              .padding(end = rightPad)
              .widthIn(max = 200.dp),
            ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x2(builder, style, headerState),
          )
        }
      }
    }
  }
