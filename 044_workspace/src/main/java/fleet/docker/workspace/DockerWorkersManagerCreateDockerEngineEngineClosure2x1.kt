/*
 * Creates a new DockerEngine entity inside the given change scope, bound to the captured worker.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.docker.common.DockerEngine

internal class DockerWorkersManagerCreateDockerEngineEngineClosure2x1(private val worker: DockerWorkerEntity) : (ChangeScope) -> DockerEngine {
  override fun invoke(changeScope: ChangeScope): DockerEngine {
    return changeScope.new(DockerEngine) {
      // Links the new engine to the worker's exec service.
      it[DockerEngine.execServiceAttr] = worker.execService
    }
  }
}
