/*
 * Supplies styling for the markdown preview. The stylesheet comes from a file named by a property,
 * or else from a bundled default.css resource. Theme colors and sizes become CSS strings, and a
 * script sets them as style properties on the page root.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.ui.graphics.Color
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.api.unwrap
import fleet.frontend.fsd.localFs
import fleet.plugins.markdown.frontend.MarkdownPlugin
import fleet.preferences.fleetProperty
import kotlin.math.roundToInt
import elnovia.model.Theme
import elnovia.model.ThemeKey

/**
 * Reads the bundled stylesheet on first access and keeps it for every later use.
 */
val DefaultPreviewStyles: String by lazy {
    loadDefaultStyles()
}

private fun loadDefaultStyles(): String =
    MarkdownPlugin::class.java.module.getResourceAsStream("default.css").reader(Charsets.UTF_8).use { it.readText() }

/**
 * The property is checked on each call; when it is set, that file is read instead of the bundled
 * default.
 */
suspend fun obtainDefaultPreviewStyles(): String = fleetProperty("fleet.markdown.default.css.path")?.let {
    localFs.readFile(ProtocolPath.of(it, Os.local())).unwrap().decodeToString()
} ?: DefaultPreviewStyles

fun buildThemeVariablesUpdateCode(theme: Theme, isLight: Boolean): String = buildThemeVariablesUpdateCode(
    PreviewThemeVariables.default(theme, isLight),
)

// Wraps the property assignments into a script that resolves once applied
fun buildThemeVariablesUpdateCode(variables: Map<String, String>): String {
    // Each map entry becomes one setProperty call, with the value inserted as given, e.g. "--bg"
    // to "rgb(0 0 0 / 1.0)".
    val lines = buildString {
        append("const root = document.querySelector(\":root\");")
        variables.forEach { (variable, value) ->
            append("root.style.setProperty(\"$variable\", \"$value\");")
        }
    }
    return """
  |(function() {
  |  $lines
  |  return Promise.resolve();
  |})();
  """.trimMargin()
}

internal fun Theme.webRgba(key: ThemeKey<Color>): String = webRgba(get(key))
internal fun Theme.webRgba(key: ThemeKey<Color>, alpha: Float): String = webRgba(get(key), alpha)

/**
 * Alpha defaults to the color's own alpha, and each channel is scaled from 0..1 to 0..255.
 */
private fun webRgba(color: Color, alpha: Float = color.alpha) =
    "rgb(${color.red.toWebColorValue()} ${color.green.toWebColorValue()} ${color.blue.toWebColorValue()} / $alpha)"

/**
 * For example, 0.5 becomes 127.5, which rounds to 128.
 */
private fun Float.toWebColorValue() = (this * 0xff).roundToInt()
internal fun Float.webPx() = "${this}px"
