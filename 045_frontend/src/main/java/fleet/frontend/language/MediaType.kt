/*
 * Registers media types and their icons, and reads the icons back. registerMediaType creates an
 * icon entity through registerMediaTypeIcon when an icon is given, then passes the other settings
 * to registerMediaTypeDefinition. icons() finds all icon entities for a media type through the
 * indexed mediaType attribute.
 */
package fleet.frontend.language

import com.jetbrains.rhizomedb.entities
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.common.language.registerMediaTypeDefinition
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ThemeKey

/**
 * Yields an empty list when no icon was registered, and several entries if icons were registered
 * more than once.
 */
fun MediaType.icons(): List<ThemeKey<String>> = entities(MediaTypeIconEntity.mediaTypeAttr, this).map { it.icon }

@ContributionPoint
fun ContributionScope.registerMediaType(
  fileNameMatchers: Array<FileNameMatcher>,
  mediaType: MediaType,
  languageId: LanguageId? = null,
  icon: ThemeKey<String>? = null,
  displayName: String? = null,
  settingsContextName: String? = null,
  priority: Int = 100,
  internal: Boolean = false,
  treeSitterLanguageName: String? = null,
  isDefaultMediaType: Boolean = false,
) {
  // With a null icon no entity is created, so icons() returns nothing for this type.
  icon?.let { icon -> registerMediaTypeIcon(mediaType, icon) }
  // The matcher array is copied, so later changes to the caller's array do not reach the
  // definition.
  registerMediaTypeDefinition(fileNameMatchers = fileNameMatchers.copyOf(),
                              mediaType = mediaType,
                              languageId = languageId,
                              internal = internal,
                              displayName = displayName,
                              settingsContextName = settingsContextName,
                              priority = priority)
}

@ContributionPoint
fun ContributionScope.registerMediaTypeIcon(
  mediaType: MediaType,
  icon: ThemeKey<String>,
) {
  // Each call adds a new entity, even when the media type already has one.
  MediaTypeIconEntity.new {
    it[MediaTypeIconEntity.mediaTypeAttr] = mediaType
    it[MediaTypeIconEntity.iconAttr] = icon
  }
}
