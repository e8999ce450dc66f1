package fleet.common.language

import fleet.api.workspace.document.MediaType

/**
 * Matchers are stored lower-cased so that lookups built from lower-cased file names in
 * MediaTypeFindDetectionEntityClosure match; storing mixed case would make that entry unreachable.
 */
internal fun MediaTypeRegisterMediaTypeFileMatchersClosure1x1(mediaType: MediaType,
                                                              fileNameMatcher: FileNameMatcher,
                                                              priority: Int): (MediaTypeFileNameDetectionSharedEntity) -> Unit = {
  it.mediaType = mediaType
  // To match entries case-insensitively, we do some additional work here: we convert the names to lower case here.
  it.fileNameMatcher = fileNameMatcher.lowercased()
  it.priority = priority
}
