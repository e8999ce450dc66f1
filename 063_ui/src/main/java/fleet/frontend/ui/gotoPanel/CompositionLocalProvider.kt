package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue

/**
 * Runs [content] with [value] provided and returns what it yields.
 */
@Composable
internal fun <T> CompositionLocalProvider(value: ProvidedValue<*>, content: @Composable () -> T): T {
  var result: Any? = null
  androidx.compose.runtime.CompositionLocalProvider(value) {
    result = content()
  }
  @Suppress("UNCHECKED_CAST")
  return result as T
}
