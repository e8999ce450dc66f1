/*
 * Maps file names and paths to ranked media types, and records media type definitions and
 * file-name detections as shared entities. Detection merges two sources: detection entities looked
 * up by file name, and regex matchers run over the path, or over the name when the path is null.
 * Results are ordered by priority, highest first. Registration writes definitions and lowercased
 * matchers inside one shared change and skips entries already present, so registering the same
 * input again adds nothing.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.getName
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.kernel.plugins.ContributionScope

val PlainTextMediaType = MediaType("text", "plain")

/**
 * Highest-priority definition comes first, so callers that take the first element get the
 * strongest definition.
 */
val MediaType.definitions: Sequence<MediaTypeDefinitionSharedEntity>
  get() = MediaTypeDefinitionSharedEntity.mediaTypeAttr.entities(this).sortedByDescending { it.priority }.asSequence()

/**
 * Name detections carry their stored priority and pattern matches carry the best definition
 * priority of their type, so both sources sort on one scale.
 */
fun detectMediaType(fileName: String?, filePath: String?): Sequence<MediaType> =
  ((findDetectionEntity(fileName).map(MediaTypeFileNameDetectionSharedEntity::detectionToPair) +
    patternBasedMediaTypes(filePath ?: fileName)).sortedByDescending { it.second }).map(Pair<MediaType, Int>::pairToMediaType)

fun detectMediaType(file: FileAddress?): Sequence<MediaType> =
  detectMediaType(file?.getName(), file?.path?.joinToString())

/**
 * A matcher with no entire-string match contributes nothing. When several groups match, each
 * yields its own pair.
 */
private fun patternBasedMediaTypes(filePath: String?): Sequence<Pair<MediaType, Int>> =
  if (filePath == null) emptySequence()
  else PatternBasedFileNameMatcherEntity.all().asSequence().flatMap { matcher ->
    val match = matcher.pattern.regex.matchEntire(filePath)
    // the n-th non-empty capture group selects the n-th media type of the matcher
    match?.groupValues?.drop(1)?.mapIndexedNotNull { idx, group ->
      if (group.isNotEmpty()) {
        // Extra capture groups beyond the matcher's media type list are dropped. For groups ("",
        // "md"), only index 1 is used, selecting mediaTypes[1].
        val matchMediaType = matcher.mediaTypes.getOrNull(idx)
        // A media type with no definitions ranks at priority 0.
        matchMediaType?.let { it to (it.definitions.maxOfOrNull(MediaTypeDefinitionSharedEntity::priority) ?: 0) }
      }
      else null
    }?.asSequence() ?: emptySequence()
  }

fun findDetectionEntity(fileName: String?): Sequence<MediaTypeFileNameDetectionSharedEntity> =
  if (fileName == null) emptySequence()
  else sequence {
    yieldAll(MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr.detectionEntities(fileName))
  }

/**
 * Gives one definition per media type among non-internal ones, keeping the highest priority. The
 * !! holds because groupBy never creates an empty group.
 */
fun lookupUniqueMediaTypes(): List<MediaTypeDefinitionSharedEntity> =
  MediaTypeDefinitionSharedEntity.all()
    .filter { !it.internal }
    .groupBy { it.mediaType }
    .values
    .map { v -> v.maxByOrNull { it.priority }!! }

fun ContributionScope.registerMediaTypeDefinition(
  fileNameMatchers: Array<FileNameMatcher>,
  mediaType: MediaType,
  languageId: LanguageId?,
  displayName: String?,
  settingsContextName: String?,
  internal: Boolean,
  priority: Int,
) {
  // Returns before opening a shared change when the definition for this language and a detection
  // for every matcher already exist.
  if (hasDefinition(mediaType, languageId) && fileNameMatchers.all { hasDetection(it, mediaType) }) {
    return
  }
  shared {
    // a definition is only recorded when there is a language or a display name for it
    if ((languageId != null || displayName != null) && !hasDefinition(mediaType, languageId)) {
      new_(MediaTypeDefinitionSharedEntity) {
        it.set(MediaTypeDefinitionSharedEntity.mediaTypeAttr, mediaType)
        it.set(MediaTypeDefinitionSharedEntity.languageIdAttr, languageId)
        // With no display name given, the language id's name is used instead.
        it.set(MediaTypeDefinitionSharedEntity.displayNameAttr, displayName ?: languageId?.name)
        it.set(MediaTypeDefinitionSharedEntity.settingsContextKeyAttr, settingsContextName)
        it.set(MediaTypeDefinitionSharedEntity.internalAttr, internal)
        it.set(MediaTypeDefinitionSharedEntity.priorityAttr, priority)
      }
    }
    // Matchers are registered even when no definition was created, such as when both languageId
    // and displayName are null.
    registerMediaTypeFileMatchers(*fileNameMatchers, mediaType = mediaType, priority = priority)
  }
}

internal fun SharedChangeScope.registerMediaTypeFileMatchers(vararg fileNameMatchers: FileNameMatcher, mediaType: MediaType, priority: Int) {
  fileNameMatchers.forEach { nextFilename ->
    if (!hasDetection(nextFilename, mediaType)) {
      withKey(nextFilename) {
        new_(MediaTypeFileNameDetectionSharedEntity) {
          // Stored lowercased; hasDetection lowercases too, so the duplicate check compares the
          // same form.
          it.set(MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr, nextFilename.lowercased())
          it.set(MediaTypeFileNameDetectionSharedEntity.mediaTypeAttr, mediaType)
          it.set(MediaTypeFileNameDetectionSharedEntity.priorityAttr, priority)
        }
      }
    }
  }
}

/**
 * Matches on the matcher and the media type together, so one matcher can hold separate detections
 * for different types.
 */
private fun hasDetection(fileNameMatcher: FileNameMatcher, mediaType: MediaType): Boolean =
  MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr.entities(fileNameMatcher.lowercased()).any { it.mediaType == mediaType }

/**
 * languageId is compared including null, so a null-language definition does not count for a named
 * language.
 */
private fun hasDefinition(
  mediaType: MediaType, languageId: LanguageId?
): Boolean = MediaTypeDefinitionSharedEntity.mediaTypeAttr.entities(mediaType).any { it.languageId == languageId }

/**
 * Takes text after the first dot: "a.tar.gz" gives "tar.gz", and a name with no dot gives null.
 */
private fun extensionOrNull(name: String): String? = name.substringAfter('.', "").ifEmpty { null }

/**
 * Takes text before the last dot: "a.tar.gz" gives "a.tar", while ".gitignore" leaves an empty
 * string and gives null.
 */
private fun parentNameOrNull(name: String): String? = name.substringBeforeLast('.', "").ifEmpty { null }
