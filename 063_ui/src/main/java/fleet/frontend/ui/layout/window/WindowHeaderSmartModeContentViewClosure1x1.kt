/*
 * Shows the smart-mode indicator in a box. It derives a content state from the held view state,
 * then draws either an icon or a Lottie animation, both at the default icon size. A foreground,
 * when set, tints the icon through its "icon" palette entry.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.LottieAnimation
import fleet.compose.theme.components.defaultIconSize
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ElnoviaContext

internal class WindowHeaderSmartModeContentViewClosure1x1(private val state: SmartModeViewState) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // The box scope must really be an ElnoviaContext, or the cast throws a ClassCastException.
    with(box as ElnoviaContext) {
      // Derived in composition, since the content state reads the theme's colours.
      when (val sm = smartModeContentState(state)) {
        is SmartModeContentState.Icon -> Icon(
          iconKey = sm.key,
          modifier = Modifier.size(defaultIconSize),
          palette = sm.foreground?.let { mapOf("icon" to it) },
        )
        is SmartModeContentState.Lottie -> {
          // keyed by the animation id so a new animation gets its own state
          elnoviaState?.enterScope(sm.id)
          LottieAnimation(
            content = sm.content,
            modifier = Modifier.size(defaultIconSize),
            isAnimateOnce = sm.isAnimateOnce,
          )
          // Closes the scope opened before the animation. Both calls are skipped when elnoviaState
          // is null.
          elnoviaState?.exitScope()
        }
      }
    }
  }
}
