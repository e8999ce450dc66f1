/*
 * Holds one of two display contents: a themed icon with optional colors, or a Lottie animation
 * played once by default.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

internal sealed interface SmartModeContentState {
  data class Icon(val key: ThemeKey<String>, val foreground: Color?, val background: Color? = null) : SmartModeContentState
  data class Lottie(
    val id: LottieID,
    val content: String,
    val isAnimateOnce: Boolean = true,
  ) : SmartModeContentState
}
