/*
 * A reusable change function that deletes the one captured DockerWorkerEntity when run inside a
 * rhizomedb ChangeScope.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.ChangeScope

internal class DockerWorkersManagerStopClosure3(private val worker: DockerWorkerEntity) : (ChangeScope) -> Unit {
  override fun invoke(c: ChangeScope) {
    c.delete(worker)
  }
}
