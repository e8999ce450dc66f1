package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * Storage with information about what files are enabled or disabled for Smart Mode
 */
@Serializable
internal data class SmartModeFileStorage(
  val smartModeOn: Set<FileAddress>,
  val smartModeOff: Set<FileAddress>,
) {
  companion object {
    /**
     * Starting value in which no file is listed in either set, so no file is forced on or off.
     */
    val Empty: SmartModeFileStorage = SmartModeFileStorage(emptySet(), emptySet())
  }
}
