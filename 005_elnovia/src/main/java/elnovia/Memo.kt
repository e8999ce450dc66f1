@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** memo that starts over whenever one of the keys changes. */
@Composable
fun <T> ElnoviaContext.memo(vararg keys: Any?, block: ElnoviaContext.() -> T): T {
  val context = this
  return androidx.compose.runtime.key(ArrayValue(keys)) { context.memo(block) }
}

/*
 * memo inside the content of Row, Column and Box: the scopes that the view-context layouts give
 * their content are view contexts too; any other scope uses the root context.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> RowScope.memo(block: ElnoviaContext.() -> T): T =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).memo(block)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.memo(block: ElnoviaContext.() -> T): T =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).memo(block)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> BoxScope.memo(block: ElnoviaContext.() -> T): T =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).memo(block)

/** [state] inside the content of a Column: in the column's view context or else the root context. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.state(init: () -> T): StateCell<T> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).state(init)
