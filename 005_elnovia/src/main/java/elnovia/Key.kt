package elnovia

import androidx.compose.runtime.Composable

/** Runs block in this context under the given key, so what it remembers is kept apart per key. */
@Composable
inline fun <T> ElnoviaContext.key(key: Any?, crossinline block: @Composable ElnoviaContext.() -> T): T {
  val context = this
  return androidx.compose.runtime.key(key) { context.block() }
}
