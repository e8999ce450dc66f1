package fleet.common.language

import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedChangeScope
import java.util.Locale

/**
 * Holds a media type, a file-name matcher and a priority, and writes them as a detection rule each
 * time it is invoked with a change scope.
 */
internal class MediaTypeRegisterMediaTypeFileMatchersClosure1x1(
  private val mediaType: MediaType,
  private val fileNameMatcher: FileNameMatcher,
  private val priority: Int) : (SharedChangeScope) -> Unit {
  override fun invoke(withKey: SharedChangeScope) {
    // Each call creates a new entity with no check for an existing one, so invoking twice stores
    // two identical rules.
    withKey.new(MediaTypeFileNameDetectionSharedEntity) {
      it[MediaTypeFileNameDetectionSharedEntity.mediaTypeAttr] = mediaType
      // The matcher is stored with its name part lowercased
      it[MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr] = when (fileNameMatcher) {
        is FileNameMatcher.Name -> FileNameMatcher.Name(fileNameMatcher.fileName.lowercase(Locale.ROOT))
        is FileNameMatcher.Extension -> FileNameMatcher.Extension(fileNameMatcher.extension.lowercase(Locale.ROOT))
        is FileNameMatcher.NameWithoutExtension ->
          FileNameMatcher.NameWithoutExtension(fileNameMatcher.nameWithoutExtension.lowercase(Locale.ROOT))
      }
      // The priority is stored as given, with no range check here.
      it[MediaTypeFileNameDetectionSharedEntity.priorityAttr] = priority
    }
  }
}
