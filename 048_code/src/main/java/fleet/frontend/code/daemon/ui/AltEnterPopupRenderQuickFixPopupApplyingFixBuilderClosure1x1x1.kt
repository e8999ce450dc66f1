/*
 * Draws a full-size overlay tinted with the theme's popup background color and blocks mouse input
 * to whatever lies beneath it. A boolean cell decides how opaque the overlay is, and changes in
 * opacity are animated.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker

internal class AltEnterPopupRenderQuickFixPopupApplyingFixBuilderClosure1x1x1(
  private val fixConfirmedSecondStepState: Cell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The cell's current value is read through the context, and it picks the target alpha below.
    val isSecondStepStarted = context.read(fixConfirmedSecondStepState)
    // The overlay darkens further once the second step has started
    val alphaValue by animateFloatAsState(if (!isSecondStepStarted) 0.5f else 0.9f, tween(500, easing = EaseOutExpo))
    // The animated alpha is applied on top of the popupBackground theme color.
    context.Spacer(modifier = Modifier.fillMaxSize().background(context.getTheme().get(ThemeKeys.popupBackground).applyAlpha(alphaValue)).mouseBlocker())
  }
}
