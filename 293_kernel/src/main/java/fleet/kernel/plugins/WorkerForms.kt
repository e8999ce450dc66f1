package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.coroutines.CoroutineScope

/** The call form `worker(changeScope, name) { … }`: the [ChangeScope.worker] named [name] of [scope]. */
fun worker(scope: ChangeScope, name: String, body: suspend CoroutineScope.() -> Unit): WorkerEntity =
  scope.worker(name, body)

/**
 * The call form `worker(id = …) { … }`: a worker known by [id], which it is named by.
 * Arguments go by name; [noClash] only tells this form from `worker(name, body)` and takes nothing.
 */
fun ChangeScope.worker(vararg noClash: Unit, id: String, body: suspend CoroutineScope.() -> Unit): WorkerEntity =
  worker(id, body)
