package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ThemeKey

/**
 * [registerMediaType] for callers that list the file name matchers one by one and name the media type's shown
 * [description] (its display name).
 */
@ContributionPoint
fun ContributionScope.registerMediaType(
  vararg fileNameMatchers: FileNameMatcher,
  mediaType: MediaType,
  languageId: LanguageId? = null,
  description: String? = null,
  priority: Int = 100,
) {
  registerMediaType(
    fileNameMatchers = arrayOf(*fileNameMatchers),
    mediaType = mediaType,
    languageId = languageId,
    displayName = description,
    priority = priority,
  )
}

/**
 * [registerMediaType] for callers that name the media type's shown name [humanName] and the [extension] whose settings
 * the files of this media type take (its settings context). [noClash] only tells this form from the ones beside it;
 * pass nothing for it.
 */
@ContributionPoint
fun ContributionScope.registerMediaType(
  fileNameMatcher: FileNameMatcher,
  vararg noClash: Unit,
  mediaType: MediaType,
  languageId: LanguageId? = null,
  icon: ThemeKey<String>? = null,
  humanName: String,
  extension: String? = null,
) {
  registerMediaType(
    fileNameMatchers = arrayOf(fileNameMatcher),
    mediaType = mediaType,
    languageId = languageId,
    icon = icon,
    displayName = humanName,
    settingsContextName = extension,
  )
}

/**
 * [registerMediaType] for callers that name the media type [mimeType] and its language [language]. The
 * [comprehensiveDisplayName] is the name the media type goes by in settings (its settings context, lower case like
 * "swift"), beside the [displayName] that is shown.
 */
@ContributionPoint
fun ContributionScope.registerMediaType(
  vararg fileNameMatchers: FileNameMatcher,
  mimeType: MediaType,
  language: LanguageId? = null,
  icon: ThemeKey<String>? = null,
  displayName: String? = null,
  comprehensiveDisplayName: String? = null,
) {
  registerMediaType(
    fileNameMatchers = arrayOf(*fileNameMatchers),
    mediaType = mimeType,
    languageId = language,
    icon = icon,
    displayName = displayName,
    settingsContextName = comprehensiveDisplayName,
  )
}
