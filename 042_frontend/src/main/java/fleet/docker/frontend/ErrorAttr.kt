package fleet.docker.frontend

/** [DockerViewEntity.ErrorAttr] under the name its callers use. */
val DockerViewEntity.Companion.errorAttr
  get() = DockerViewEntity.ErrorAttr
