package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.currentComposer

/** Provides [value] to [content] like CompositionLocalProvider, and returns what [content] returns. */
@OptIn(InternalComposeApi::class)
@Composable
fun <T> ProvideValue(value: ProvidedValue<*>, content: @Composable () -> T): T {
  currentComposer.startProvider(value)
  val result = content()
  currentComposer.endProvider()
  return result
}
