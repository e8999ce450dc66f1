/*
 * Serializable settings categories in two levels: top-level ones and subcategories.
 */
package fleet.api.settings

import kotlinx.serialization.Serializable

@Serializable
sealed class SettingsCategory {
    abstract val id: String

    @Serializable
    data class TopLevel(override val id: String) : SettingsCategory()

    @Serializable
    data class Subcategory(override val id: String, val parentCategory: TopLevel) : SettingsCategory()
}
