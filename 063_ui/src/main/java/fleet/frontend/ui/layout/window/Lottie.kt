package fleet.frontend.ui.layout.window

import androidx.compose.ui.graphics.Color

/**
 * The Lottie animations of the smart mode indicator, as the JSON text that LottieAnimation plays.
 * The art is read from the classpath (`/lottie/<name>.json`); its colours named `"$color0"`,
 * `"$color1"`, … are replaced by the given colours, in order. Without the art the text is empty and
 * nothing is drawn.
 */
internal object Lottie {
  fun loading(background: Color, border: Color): String = animation("smartModeLoading", listOf(background, border))

  fun enabled(background: Color, border: Color): String = animation("smartModeEnabled", listOf(background, border))

  fun error(background: Color, border: Color, error: Color): String = animation("smartModeError", listOf(background, border, error))

  private fun animation(name: String, colors: List<Color>): String {
    val text = Lottie::class.java.getResource("/lottie/$name.json")?.readText() ?: return ""
    return colors.foldIndexed(text) { index, json, color ->
      json.replace("\"\$color$index\"", "[${color.red},${color.green},${color.blue},${color.alpha}]")
    }
  }
}
