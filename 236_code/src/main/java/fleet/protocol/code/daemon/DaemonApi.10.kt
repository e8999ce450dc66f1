package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.api.settings.SettingsCategory
import fleet.protocol.code.navigation.Place
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  /**
   * Represents an action to rename a code element.
   */
  @Serializable
  data object RenameAction : QuickFixResponseAction()

  /**
   * Represents an action to extract code.
   *
   * @property extractType The type of extraction to perform.
   */
  @Serializable
  data class ExtractAction(val extractType: String) : QuickFixResponseAction()

  /**
   * Represents an action to open the settings interface and present a specific settings page to the user.
   *
   * @property settingsCategory The category of settings to be opened.
   * @property isProjectLevel A boolean indicating whether the settings belong to a project-level or application-level.
   *                          If true, the project-level settings are opened; otherwise, application-level settings are opened.
   */
  @Serializable
  data class SettingsPageToOpen(val settingsCategory: SettingsCategory, val isProjectLevel: Boolean = false) : QuickFixResponseAction()

  /**
   * Represents an action to show places to the user.
   *
   * @property subject The human-readable subject to present to the user.
   */
  @Serializable
  data class ShowPlacesAction(val subject: String, val places: List<Place>) : QuickFixResponseAction()
}
