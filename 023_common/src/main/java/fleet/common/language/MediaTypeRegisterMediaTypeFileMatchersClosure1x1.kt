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
  it.fileNameMatcher = when (fileNameMatcher) {
    is FileNameMatcher.Name -> FileNameMatcher.Name(fileNameMatcher.fileName.lowercase())
    is FileNameMatcher.Extension -> FileNameMatcher.Extension(fileNameMatcher.extension.lowercase())
    is FileNameMatcher.NameWithoutExtension -> FileNameMatcher.NameWithoutExtension(fileNameMatcher.nameWithoutExtension.lowercase())
  }
  it.priority = priority
}
