package fleet.docker.frontend

import elnovia.model.UniqueDataKey
import fleet.docker.common.DockerEngine

/** The docker engine that an action works on, as the tree of the docker view puts it into the action context. */
val dockerEngineDataKey: UniqueDataKey<DockerEngine> = UniqueDataKey("docker/engine")
