// Stands in for the team-tools client runtime's dispatcher of its UI-bound work (runtime.ui).
package runtime

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Runs the client's UI-bound work one task at a time, in the order it was sent. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
val ui: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
