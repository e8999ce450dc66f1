package elnovia.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.getTheme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import java.util.concurrent.ConcurrentHashMap

private val svgPainters = ConcurrentHashMap<Pair<String, Float>, Painter>()
private val missingIcons = ConcurrentHashMap.newKeySet<String>()

/** The painter of the SVG at [path] on the class path, or null when there is none. */
internal fun loadIconPainter(path: String, density: Density): Painter? {
  if (path in missingIcons) return null
  svgPainters[path to density.density]?.let { return it }
  val resource = path.removePrefix("/").let { if (it.endsWith(".svg")) it else "$it.svg" }
  val loader = Thread.currentThread().contextClassLoader ?: ElnoviaContext::class.java.classLoader
  val painter = loader.getResourceAsStream(resource)?.use { runCatching { loadSvgPainter(it, density) }.getOrNull() }
  if (painter == null) missingIcons.add(path) else svgPainters[path to density.density] = painter
  return painter
}

/**
 * The icon that the theme names by [iconKey] (a key that the theme does not name names its own file, "icons.close.svg"
 * for "icons.close"), [size] large, tinted by the "icon" color of [palette] and turned by [rotation] degrees; an icon
 * that cannot be found shows as a plain placeholder: a solid dot in the icon color (grey without a palette), in a box
 * of that size.
 */
@Composable
fun ElnoviaContext.icon(
  iconKey: ThemeKey<String>,
  size: DpSize,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) {
  val path = getTheme().getOrNull(iconKey) ?: iconKey.name
  val painter = loadIconPainter(path, LocalDensity.current)
  var m = modifier.size(size)
  if (rotation != null) m = m.rotate(rotation.value)
  if (painter == null) Box(m, contentAlignment = Alignment.Center) {
    Box(Modifier.fillMaxSize(0.5f).background(palette?.get("icon") ?: Color.Gray, CircleShape))
  }
  else Image(painter, contentDescription = null, modifier = m, colorFilter = palette?.get("icon")?.let { ColorFilter.tint(it) })
}

/** Forgets every icon loaded so far, so the next use loads it again. */
fun purgeImageCache() {
  svgPainters.clear()
  missingIcons.clear()
}
