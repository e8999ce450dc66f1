package fleet.docker.frontend.containers.fsview

import fleet.navigation.common.api.ViewTypeId
import fleet.util.UID
import kotlinx.serialization.Serializable

/** Where a container file system view is: the container whose files it shows. */
@Serializable
data class ContainerFsViewLocation(val containerUid: UID)

/** The id of the view type that shows a container's file system, and the key its locations are stored by. */
val containerFsViewTypeId: ViewTypeId<ContainerFsViewLocation> = ViewTypeId("container-fs")
