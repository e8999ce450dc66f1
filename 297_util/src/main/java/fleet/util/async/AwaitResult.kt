package fleet.util.async

import kotlinx.coroutines.Deferred

/** The value of [deferred] or the failure it ended with (the form that takes the deferred as argument). */
suspend fun <T> awaitResult(deferred: Deferred<T>): Result<T> = deferred.awaitResult()
