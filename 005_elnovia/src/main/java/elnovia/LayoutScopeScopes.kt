@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Runs block in this row under its own key, so what it remembers is kept apart per key. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
inline fun <T> RowScope.scope(key: Any?, crossinline block: @Composable RowScope.() -> T): T {
  val rowScope = this
  return androidx.compose.runtime.key(key) { rowScope.block() }
}

/** Runs block in this column under its own key, so what it remembers is kept apart per key. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
inline fun <T> ColumnScope.scope(key: Any?, crossinline block: @Composable ColumnScope.() -> T): T {
  val columnScope = this
  return androidx.compose.runtime.key(key) { columnScope.block() }
}

/** Runs block in this box under its own key, so what it remembers is kept apart per key. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
inline fun <T> BoxScope.scope(key: Any?, crossinline block: @Composable BoxScope.() -> T): T {
  val boxScope = this
  return androidx.compose.runtime.key(key) { boxScope.block() }
}
