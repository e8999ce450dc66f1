package fleet.frontend.settings

import fleet.api.settings.SettingsCategory
import kotlinx.serialization.Serializable

/**
 * Where a setting shows in the settings view: a top-level group, a subgroup of one, or nowhere.
 */
@Serializable
sealed class SettingsGroup {
  abstract val presentableName: String
  abstract val category: SettingsCategory?

  @Serializable
  data class TopLevelGroup(
    override val presentableName: String,
    override val category: SettingsCategory? = null,
  ) : SettingsGroup()

  @Serializable
  data class Subgroup(
    override val presentableName: String,
    val parentGroup: TopLevelGroup,
    override val category: SettingsCategory? = null,
  ) : SettingsGroup()

  /** Settings of this group are not shown in the settings view. */
  @Serializable
  data object Hidden : SettingsGroup() {
    override val presentableName: String get() = "Hidden"
    override val category: SettingsCategory? get() = null
  }
}
