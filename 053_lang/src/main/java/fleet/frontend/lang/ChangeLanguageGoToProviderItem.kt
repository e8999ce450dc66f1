/*
 * Choices for changing a language: a concrete media type definition with display name, optional
 * tail text and icon, or automatic detection.
 */
package fleet.frontend.lang

import fleet.common.language.MediaTypeDefinitionSharedEntity

import elnovia.model.ThemeKey

sealed class ChangeLanguageGoToProviderItem {
  data class LanguageDefinition(
    val definition: MediaTypeDefinitionSharedEntity,
    val name: String,
    val tailText: String?,
    val icon: ThemeKey<String>?,
  ) : ChangeLanguageGoToProviderItem()
  object AutoDetect : ChangeLanguageGoToProviderItem()
}
