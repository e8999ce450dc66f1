package elnovia.ui.examples

import androidx.compose.runtime.Composable

/** Runs block under its own key inside the given view scope, so what it remembers is kept apart per key. */
@Composable
internal inline fun <T> elnoviaScope(scope: Any?, key: Int, crossinline block: @Composable () -> T): T =
  androidx.compose.runtime.key(key) { block() }
