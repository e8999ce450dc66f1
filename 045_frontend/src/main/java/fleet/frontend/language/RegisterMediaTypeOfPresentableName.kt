package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * [registerMediaType] for callers that list the file name matchers one by one and name the shown name of the media type
 * [mediaTypePresentableName] (its display name), beside the [settingsContextName] whose settings its files take.
 */
@ContributionPoint
fun ContributionScope.registerMediaType(
  vararg fileNameMatchers: FileNameMatcher,
  mediaType: MediaType,
  languageId: LanguageId? = null,
  mediaTypePresentableName: String?,
  settingsContextName: String? = null,
  priority: Int = 100,
) {
  registerMediaType(
    fileNameMatchers = arrayOf(*fileNameMatchers),
    mediaType = mediaType,
    languageId = languageId,
    displayName = mediaTypePresentableName,
    settingsContextName = settingsContextName,
    priority = priority,
  )
}
