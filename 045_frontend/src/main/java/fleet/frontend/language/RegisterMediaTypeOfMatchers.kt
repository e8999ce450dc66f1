package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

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
