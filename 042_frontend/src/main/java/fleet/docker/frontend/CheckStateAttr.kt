package fleet.docker.frontend

/** [DockerViewEntity.CheckStateAttr] under the name its callers use. */
val DockerViewEntity.Companion.checkStateAttr
  get() = DockerViewEntity.CheckStateAttr
