/*
 * For each DockerViewEntity, waits for the single DockerWorkerStarter, then follows whether a view
 * showing that entity is visible. While it is visible, the Docker worker is started and its state
 * stream is mirrored into the entity's error and check-state attributes. Hiding the view cancels
 * that stream job, and so does disposing the entity. The job handle is the only state shared
 * between the visibility collector and the dispose hook.
 */
package fleet.docker.frontend

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.topology.all
import fleet.docker.common.DockerEngine
import fleet.docker.protocol.DockerError
import fleet.docker.protocol.DockerState
import fleet.docker.protocol.DockerWorkerStarter
import fleet.frontend.layout.isVisible
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import elnovia.model.UniqueDataKey

val DockerEngineDataKey = dockerEngineDataKey

/**
 * Each emitted state is written in its own change transaction. A non-error state sets AllInPlace.
 * An error that follows an error-free state sets Checking. The stored error is then replaced, or
 * cleared to null.
 */
private suspend fun Flow<DockerState>.transferErrorsTo(dockerViewEntity: DockerViewEntity) {
  this.collect { state ->
    change {
      // The flow may keep emitting after the entity is retracted, so writes are skipped then.
      if (dockerViewEntity.exists()) {
        val error = state as? DockerError
        if (error == null) { //no errors
          set(dockerViewEntity, DockerViewEntity.checkStateAttr, CheckState.AllInPlace)
        }
        else if(dockerViewEntity.error == null) { //reset to the checking state
          set(dockerViewEntity, DockerViewEntity.checkStateAttr, CheckState.Checking)
        }
        set(dockerViewEntity, DockerViewEntity.errorAttr, error)
      }
    }
  }
}


internal suspend fun dockerWorkerController(pluginScope: PluginScope) {
  launchOnEachEntity(DockerViewEntity) { dockerViewEntity ->
    var errorsFlowJob: Job? = null
    // Suspends until exactly one starter exists, because singleOrNull gives null for zero or
    // several.
    val docker = waitForNotNull {
      all(DockerWorkerStarter).singleOrNull()
    }
    onDispose(dockerViewEntity, pluginScope) {
      errorsFlowJob?.cancel()
    }
    // Re-evaluated reactively; it yields false when no ViewEntity refers to this entity.
    val isTabVisible = query {
      lookupOne(ViewEntity<*>::userEntity, dockerViewEntity)?.let {
        it.isVisible
      } ?: false
    }
    isTabVisible.collect { isTabVisible ->
      if (isTabVisible) {
        // Clears stale results before a fresh worker start, so each time the view becomes visible
        // it begins clean.
        change {
          set(dockerViewEntity, DockerViewEntity.errorAttr, null)
          set(dockerViewEntity, DockerViewEntity.checkStateAttr, CheckState.AllInPlace)
        }
        errorsFlowJob = launch {
          docker.api.startDockerWorker(dockerViewEntity.execApi.deprecatedUid()).transferErrorsTo(dockerViewEntity)
        }
      } else {
        errorsFlowJob?.cancel()
      }
    }
  }
}
