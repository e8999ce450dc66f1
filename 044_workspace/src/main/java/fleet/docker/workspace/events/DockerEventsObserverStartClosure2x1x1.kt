package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event
import fleet.api.lines
import fleet.docker.common.DockerProcess
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion

/**
 * Reads the lines of `docker events` and hands each event to every listener; the engine of the
 * observer is deleted once the stream ends.
 */
internal class DockerEventsObserverStartClosure2x1x1(
  private val observer: DockerEventsObserver,
  private val listeners: List<DockerEventListener>,
) : suspend (CoroutineScope, DockerProcess) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, docker: DockerProcess) {
    docker.process.stdout
      .consumeAsFlow()
      .onCompletion { change { delete(observer.engine) } }
      .lines()
      .collect { line ->
        listeners.forEach { listener ->
          listener.onEvent(mapper.readValue(line, Event::class.java))
        }
      }
  }
}
