package fleet.util.async

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred

/** The call form of [Resource.async]: [resource] started beside its user, which gets the deferred value. */
@JvmName("asyncResource")
fun <T> async(resource: Resource<T>, start: CoroutineStart = CoroutineStart.DEFAULT): Resource<Deferred<T>> = resource.async(start)
