package fleet.common.language

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedChangeScope

/** "a.tar.gz" gives "tar.gz"; a name with no dot or ending in a dot gives null. */
internal fun afterFirstDot(name: String): String? = name.substringAfter('.', "").takeIf { it.isNotEmpty() }

/** The next shorter suffix: "tar.gz" gives "gz", "gz" gives null. */
internal fun afterFirstDotNext(suffix: String): String? = afterFirstDot(suffix)

/** Detection entities registered for the extension [suffix]. */
internal fun afterFirstDotEntities(suffix: String): Set<MediaTypeFileNameDetectionSharedEntity> =
  entities(MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr, FileNameMatcher.Extension(suffix.lowercase()))

/** "a.tar.gz" gives "a.tar"; a name with no dot or starting with its only dot gives null. */
internal fun beforeLastDot(name: String): String? = name.substringBeforeLast('.', "").takeIf { it.isNotEmpty() }

/** The next shorter prefix: "a.tar" gives "a", "a" gives null. */
internal fun beforeLastDotNext(prefix: String): String? = beforeLastDot(prefix)

/** Detection entities registered for the name without extension [prefix]. */
internal fun beforeLastDotEntities(prefix: String): Set<MediaTypeFileNameDetectionSharedEntity> =
  entities(MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr, FileNameMatcher.NameWithoutExtension(prefix.lowercase()))

/** Yields the detection entities of [fileName]: by full name, then by suffixes, then by prefixes. */
internal suspend fun SequenceScope<MediaTypeFileNameDetectionSharedEntity>.yieldDetectionEntities(fileName: String) {
  yieldAll(findDetectionEntity(fileName))
}

/** Creates the detection entity that maps [fileNameMatcher] to [mediaType]. */
internal fun SharedChangeScope.applyFileNameDetection(mediaType: MediaType, fileNameMatcher: FileNameMatcher, priority: Int) {
  new(MediaTypeFileNameDetectionSharedEntity::class, MediaTypeRegisterMediaTypeFileMatchersClosure1x1(mediaType, fileNameMatcher, priority))
}
