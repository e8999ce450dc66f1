package fleet.docker.frontend.containers.fsview

import fleet.util.UID
import kotlinx.serialization.Serializable

/** Where a container file system view is: the container whose files it shows. */
@Serializable
data class ContainerFsViewLocation(val containerUid: UID)
