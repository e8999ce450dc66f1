// Stand-in for the view-context forms of LaunchedEffect and rememberUpdatedState that the IDE maker's Compose fork adds; they call the served ones.
package androidx.compose.runtime

import elnovia.ElnoviaContext
import kotlinx.coroutines.CoroutineScope

/** [LaunchedEffect] of a view context: [block] runs while this call stays in the composition, again when [key1] changes. */
@Composable
fun ElnoviaContext.LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) {
  androidx.compose.runtime.LaunchedEffect(key1, block)
}

/** [rememberUpdatedState] of a view context: a state that always holds the latest [newValue]. */
@Composable
fun <T> ElnoviaContext.rememberUpdatedState(newValue: T): State<T> = androidx.compose.runtime.rememberUpdatedState(newValue)
