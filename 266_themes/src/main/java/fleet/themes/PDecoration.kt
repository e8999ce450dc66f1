/*
 * Turns a loosely typed text-decoration description into an ElnoviaTextDecoration, resolving its
 * color name through a caller-supplied map.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.ElnoviaTextDecoration
import kotlinx.serialization.Serializable

@Serializable
@Deprecated(message = "`PDecoration` will be removed after the API stabilization. Use `PTextDecoration` instead")
internal data class PDecoration(
    var color: String? = null,
    var style: ElnoviaTextDecoration.Style? = ElnoviaTextDecoration.Style.SOLID,
    var position: ElnoviaTextDecoration.Position? = ElnoviaTextDecoration.Position.UNDER,
    var thickness: Double? = 1.0
) {
    /**
     * Returns null when stringToColor cannot resolve the color; otherwise null style, position or
     * thickness fall back to SOLID, UNDER and 1.0f, the constructor defaults.
     */
    fun asDecoration(colors: Map<String, Color>) = stringToColor(color, colors)?.let { resolved ->
        ElnoviaTextDecoration(
            color = resolved,
            style = style ?: ElnoviaTextDecoration.Style.SOLID,
            position = position ?: ElnoviaTextDecoration.Position.UNDER,
            thickness = thickness?.toFloat() ?: 1.0f
        )
    }
}
