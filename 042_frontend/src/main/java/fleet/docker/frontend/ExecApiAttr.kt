package fleet.docker.frontend

/** [DockerViewEntity.ExecApiAttr] under the name its callers use. */
val DockerViewEntity.Companion.execApiAttr
  get() = DockerViewEntity.ExecApiAttr
