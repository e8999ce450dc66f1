package fleet.docker.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object DockerViewEntityDockerViewEntityClosure1x2x1 : (ChangeScope) -> DockerViewEntity {
  override fun invoke(change: ChangeScope): DockerViewEntity {
    // A new view starts on an exec service of a non-local host and in Checking, so rendering first runs the daemon
    // check if it hits a connection error.
    return change.new(DockerViewEntity) {
      it.set(DockerViewEntity.execApiAttr, findExecServiceForDocker())
      it.set(DockerViewEntity.checkStateAttr, CheckState.Checking)
    }
  }
}
