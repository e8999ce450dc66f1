/*
 * Binds a body to one project root and one service so that it can later run as a suspend task
 * taking a coroutine scope.
 */
package fleet.common.fs

import fleet.common.topology.Service
import kotlinx.coroutines.CoroutineScope

internal class SharedProjectRootsLaunchOnEachServiceClosure5x1(private val body: suspend SharedProjectRootEntity.(Service<*>) -> Unit, private val projectRoot: SharedProjectRootEntity, private val service: Service<*>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit {
    // The scope argument is not passed on; the root becomes the body's receiver.
    return body(projectRoot, service)
  }
}
