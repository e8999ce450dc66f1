package fleet.navigation.frontend.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Location inside the Workspace tree: either a file or nothing.
 */
@Serializable
sealed class WorkspaceTreeLocation {

  // serial names keep the fleet.frontend.navigation.api prefix instead of this package
  @Serializable
  @SerialName("fleet.frontend.navigation.api.WorkspaceTreeLocation.FileAddress")
  data class FileAddress(val fileAddress: fleet.api.FileAddress) : WorkspaceTreeLocation()

  /**
   * Stands for no selected file; as a data object it has no fields, so it serializes only its
   * serial name.
   */
  @Serializable
  @SerialName("fleet.frontend.navigation.api.WorkspaceTreeLocation.None")
  data object None : WorkspaceTreeLocation()
}
