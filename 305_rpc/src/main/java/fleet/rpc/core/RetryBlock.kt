package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope

/** [retry] with the default number of tries, for callers that pass the block as the only argument. */
suspend fun <T> retry(block: suspend CoroutineScope.() -> T): T? = retry(5, block)
