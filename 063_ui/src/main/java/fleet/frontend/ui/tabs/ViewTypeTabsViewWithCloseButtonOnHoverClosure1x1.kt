/*
 * Lays out a tab header inside a BoxWithConstraints. The width the parent allows decides whether
 * the tab counts as collapsed, and that flag both chooses the tooltip and decides whether the
 * builder runs at all. The leading slot cross-fades between a close-button closure and an icon
 * closure. Both closures are built from the captured style, closing policy, activity flag and
 * renderer. The hover and active flags are read from headerState when the Crossfade target is
 * computed.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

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
import fleet.compose.theme.getDensity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier

// Tab header row: the icon cross-fades into a close button on hover, followed by a spacer and the
// caller-supplied content (omitted when the tab is collapsed).
internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1(private val iconRenderer: (@Composable (ElnoviaContext) -> Unit)?,
                                                                private val headerState: ViewHeaderState,
                                                                private val closingPolicy: ViewClosingPolicy,
                                                                private val isTabActive: Boolean,
                                                                private val style: ViewHeaderStyle,
                                                                private val rightPad: Dp,
                                                                private val builder: @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable override fun invoke(scope: BoxWithConstraintsScope) {
        // getDensity supplies the Density receiver that toDp needs; at density 2, a 240 px maximum
        // becomes 120 dp before the tabMinWidth check.
        with(getDensity()) {
            // BoxWithConstraints constraints are in pixels; convert before comparing to dp.
            val isTabCollapsed = scope.constraints.maxWidth.toDp() <= tabMinWidth
            scope.Row(verticalAlignment = Alignment.CenterVertically) {
                // Wrapping iconRenderer in an updated state lets Crossfade content lambdas,
                // including one still fading out, read the latest renderer rather than the one
                // captured when that content was first composed.
                val renderer = rememberUpdatedState(iconRenderer)
                // Since && binds tighter than ||, the close button shows when
                // alwaysShowCloseButton is set, or when the tab is hovered, active and has an
                // icon. Hovered and active with no icon gives false, and the false branch then
                // draws nothing. One tween (100 ms, 30 ms delay, linear) times both the fade and
                // the slot's size change.
                Crossfade(
                    targetState =
                        headerState.alwaysShowCloseButton ||
                            headerState.hovered && headerState.active && renderer.value != null,
                    modifier = Modifier.animateContentSize(tween(100, 30, LinearEasing)),
                    animationSpec = tween(100, 30, LinearEasing),
                ) { isCloseButton ->
                    if (isCloseButton) {
                        // Only a policy that allows closing by shortcut yields the CloseTab
                        // trigger; otherwise tooltipSpec is null, and the call below also drops it
                        // unless the tab is active.
                        val tooltipSpec = "Close Tab".takeIf {
                            closingPolicy.allowClosingByShortcut
                        }?.let { CommonTrigger.CloseTab }
                        withTooltip(
                            tooltip = "Close Tab",
                            keyShortcut = tooltipSpec.takeIf { isTabActive },
                            content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x1(style, closingPolicy),
                        )
                    }
                    else if (renderer.value != null) {
                        // no tooltip on the active or a collapsed tab
                        val tooltip = "Click to Close".takeUnless {
                            isTabActive || isTabCollapsed
                        }
                        withTooltip(
                            tooltip = tooltip,
                            tooltipContent = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x2(tooltip),
                            content = ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x3(renderer),
                        )
                    }
                }
                Spacer(modifier = Modifier.width(4.dp))
                if (isTabCollapsed) {
                    // A collapsed tab skips the builder entirely and reserves 12 dp instead, so
                    // only the leading slot and the gaps remain.
                    Spacer(modifier = Modifier.width(12.dp))
                } else {
                    // Modifier order matters: the tab's required width comes first, then rightPad
                    // as end padding, then a 200 dp cap on width.
                    withModifier(
                        Modifier.tabRequiredWidth()
                            .padding(end = rightPad)
                            .widthIn(max = 200.dp)
                    ) {
                        builder(this, style, headerState)
                    }
                }
            }
        }
    }
}
