// Stand-in for the view-context forms of collectAsState that the IDE maker's Compose fork adds; they call the served collectAsState.
package androidx.compose.runtime

import elnovia.ElnoviaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The latest value of this flow as a state, [initial] until the flow gives one. */
@Composable
fun <T> Flow<T>.elnoviaCollectAsState(initial: T): State<T> = collectAsState(initial)

/** The current value of this state flow as a state. */
@Composable
fun <T> StateFlow<T>.elnoviaCollectAsState(): State<T> = collectAsState()

/** [elnoviaCollectAsState] called with the view context [context]. */
@Composable
fun <T> Flow<T>.elnoviaCollectAsState(context: ElnoviaContext, initial: T): State<T> = collectAsState(initial)

/** [elnoviaCollectAsState] called with the view context [context]. */
@Composable
fun <T> StateFlow<T>.elnoviaCollectAsState(context: ElnoviaContext): State<T> = collectAsState()
