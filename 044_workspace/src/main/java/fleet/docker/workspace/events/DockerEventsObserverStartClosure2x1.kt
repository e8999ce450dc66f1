/*
 * A suspend function over a coroutine scope that gets a Docker executor from the observer's engine
 * exec service and hands it to dockerEvents, together with the observer and listeners.
 */
package fleet.docker.workspace.events

import fleet.docker.common.dockerEvents
import fleet.docker.common.getDockerExecutor
import kotlinx.coroutines.CoroutineScope

internal class DockerEventsObserverStartClosure2x1(
  private val observer: DockerEventsObserver,
  private val listeners: List<DockerEventListener>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val dockerExecutor = getDockerExecutor(observer.engine.execService)
    dockerEvents(dockerExecutor, DockerEventsObserverStartClosure2x1x1(observer, listeners))
  }
}
