package fleet.docker.workspace

import fleet.docker.protocol.DockerState
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.MutableSharedFlow

internal val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Callers must store a MutableSharedFlow in the stateFlow attribute, otherwise this cast fails at
 * runtime.
 */
@Suppress("UNCHECKED_CAST")
private val DockerWorkerEntity.stateSharedFlow: MutableSharedFlow<DockerState>
  get() = stateFlow as MutableSharedFlow<DockerState>
