/*
 * Reads Docker events from the engine's executor as text lines, decodes each line into an Event
 * and passes it to every listener in list order. When the stream completes, the engine entity is
 * deleted, and failures are logged as warnings instead of being thrown.
 */
package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.lines
import fleet.docker.common.DockerProcess
import fleet.docker.common.dockerEvents
import fleet.docker.common.dockerExecutor
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

data class DockerEventsObserver(override val eid: EID) : DockerEventsObserverEntity {
  companion object : EntityType<DockerEventsObserver>(DockerEventsObserver::class, ::DockerEventsObserver, DockerEventsObserverEntity) {
    private val logger by lazy { KLoggers.logger<DockerEventsObserver>() }
  }

  override suspend fun start(listeners: List<DockerEventListener>) {
    val result = catching {
      withEntities(engine) {
        val dockerExecutor = engine.dockerExecutor

        // The lambda receives the running events process, and its stdout channel is consumed, so
        // it can be collected only once.
        dockerExecutor.dockerEvents { docker: DockerProcess ->
          docker.process.stdout
            .consumeAsFlow()
            .onStart { logger.debug { "Start listen docker events." } }
            // the engine entity is removed once the events stream ends
            .onCompletion { change { delete(engine) }; logger.debug { "Stop listen docker events" } }
            .lines()
            .collect { line ->
              listeners.forEach { curListener ->
                val dockerEvent = mapper.readValue(line, Event::class.java)
                curListener.onEvent(dockerEvent)
              }
            }
        }
      }
    }
    // The error is only logged, so start returns normally after a failure.
    result.onFailure {
      logger.warn(it)
    }
  }
}
