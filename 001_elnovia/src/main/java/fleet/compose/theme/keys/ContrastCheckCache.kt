package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey
import java.util.concurrent.ConcurrentHashMap

/** The inputs of one contrast adjustment: the pair of colors and the fallback keys it may mix in. */
internal data class ContrastCheckCacheKey(
  val foreground: Color,
  val background: Color,
  val brightestFallback: ThemeKey<*>,
  val darkestFallback: ThemeKey<*>,
)

/** Results computed once per key for the life of the program, such as adjusted colors. */
internal val cacheAnything: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
