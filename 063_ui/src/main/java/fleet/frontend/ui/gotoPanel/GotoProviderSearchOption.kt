package fleet.frontend.ui.gotoPanel

import elnovia.model.ThemeKey

data class GotoProviderSearchOption(
  val id: ID,
  val icon: ThemeKey<String>,
  val tooltipText: String,
  val defaultValue: Boolean,
) {
  // Options are identified by their id alone
  override fun equals(other: Any?): Boolean =
    other is GotoProviderSearchOption && id == other.id

  /**
   * Hash only the id so it stays consistent with equals, which ignores icon, tooltip and default
   * value.
   */
  override fun hashCode(): Int = id.hashCode()

  /**
   * Written out because the custom equals would otherwise suggest that two options printing
   * differently are unequal.
   */
  override fun toString(): String {
    return "GotoProviderSearchOption(id=$id, icon=$icon, tooltipText=$tooltipText, defaultValue=$defaultValue)"
  }

  /** This option, on at first when [isSelected]. */
  fun copy(isSelected: Boolean): GotoProviderSearchOption = copy(defaultValue = isSelected)

  data class ID(val id: String)
}
