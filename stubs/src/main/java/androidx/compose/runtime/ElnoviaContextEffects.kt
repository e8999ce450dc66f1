// Stand-in for the view-context forms of LaunchedEffect, rememberCoroutineScope and rememberUpdatedState that the IDE maker's Compose fork adds; they call the served ones.
package androidx.compose.runtime

import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * [LaunchedEffect] of a view context: [block] runs while this call stays in the composition, again when [key1] changes,
 * in the effect context of the view's place (the kernel's transactor among it).
 */
@Composable
fun ElnoviaContext.LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit) {
  LaunchedEffect(keys = arrayOf(key1), block = block)
}

/** [LaunchedEffect] of a view context with several [keys], run as the one with one key is. */
@Composable
fun ElnoviaContext.LaunchedEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
  val effectContext = effectCoroutineContextCompositionLocal.current.minusKey(Job)
  androidx.compose.runtime.LaunchedEffect(*keys) { withContext(effectContext, block) }
}

/**
 * [rememberCoroutineScope] of a view context: a scope tied to this place in the composition whose jobs run in the effect
 * context of the view's place (the kernel's transactor among it), which an OS window's own composition does not carry.
 */
@Composable
fun ElnoviaContext.rememberCoroutineScope(): CoroutineScope {
  val effectContext = effectCoroutineContextCompositionLocal.current.minusKey(Job)
  return androidx.compose.runtime.rememberCoroutineScope { effectContext }
}

/** [rememberUpdatedState] of a view context: a state that always holds the latest [newValue]. */
@Composable
fun <T> ElnoviaContext.rememberUpdatedState(newValue: T): State<T> = androidx.compose.runtime.rememberUpdatedState(newValue)
