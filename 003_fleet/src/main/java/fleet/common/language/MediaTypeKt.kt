/*
 * Maps files to media types, and registers media type definitions and file name matchers as shared
 * entities. Detection takes the entities found for the file name, sorted by descending priority,
 * then appends the types from every regex matcher run against the path (or the name if there is no
 * path). Registration checks for existing definitions and matchers before opening a shared change.
 * Inside that change it creates a definition only when a language id or display name is given, and
 * adds each matcher not yet stored for the media type.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedChangeScope
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.kernel.withKey

val PlainTextMediaType = MediaType("text", "plain")

/**
 * Highest priority comes first, so the first element is the preferred definition.
 */
val MediaType.definitions: Sequence<MediaTypeDefinitionSharedEntity>
  get() =
    MediaTypeDefinitionSharedEntity.mediaTypeAttr.entities(this)
      .sortedByDescending(MediaTypeDefinitionSharedEntity::priority)
      .asSequence()

fun detectMediaType(file: FileAddress?): Sequence<MediaType> {
  // Path segments are joined with joinToString's default ", " separator; a null file passes null
  // for both arguments.
  return detectMediaType(file?.name, file?.path?.joinToString())
}

fun detectMediaType(
  fileName: String?,
  filePath: String?,
): Sequence<MediaType> {
  val mediaTypes = findDetectionEntity(fileName)
    .sortedByDescending(MediaTypeFileNameDetectionSharedEntity::priority)
    .map { it.mediaType }
  // Without a path, the patterns are tried against the bare file name.
  val patternBasedMediaTypes = patternBasedMediaTypes(filePath ?: fileName)
  return mediaTypes + patternBasedMediaTypes
}

private fun patternBasedMediaTypes(filePath: String?): Sequence<MediaType> {
  return filePath
           ?.let { path: String ->
             PatternBasedFileNameMatcherEntity.all()
               .asSequence()
               .flatMap { matcher ->
                 val matchResult = matcher.pattern.regex.matchEntire(path)
                 if (matchResult == null) {
                   emptySequence()
                 }
                 else {
                   // Each non-empty capture group selects the media type at the same position
                   matchResult.groupValues.drop(1)
                     .mapIndexedNotNull { index, groupValue ->
                       if (groupValue.isNotEmpty()) {
                         matcher.mediaTypes.getOrNull(index)
                       }
                       else {
                         null
                       }
                     }
                     .asSequence()
                 }
               }
           }
         ?: emptySequence()
}

fun findDetectionEntity(fileName: String?): Sequence<MediaTypeFileNameDetectionSharedEntity> =
  if (fileName == null) {
    emptySequence()
  }
  else {
    // The sequence is lazy, so the lookup runs only as the caller consumes it.
    sequence {
      yieldDetectionEntities(fileName)
    }
  }

private fun String.afterFirstDot(): String? =
  this.substringAfter('.', "").takeIf { it.isNotEmpty() }

private fun String.beforeLastDot(): String? =
  this.substringBeforeLast('.', "").takeIf { it.isNotEmpty() }

fun lookupUniqueMediaTypes(): List<MediaTypeDefinitionSharedEntity> {
  // Internal definitions are dropped and the highest-priority one per media type is kept; the !!
  // holds because groupBy never yields an empty group.
  return MediaTypeDefinitionSharedEntity.all()
    .filterNot { it.internal }.groupBy { it.mediaType }.values.map { it.maxByOrNull { it.priority }!! }
}

fun ContributionScope.registerMediaTypeDefinition(
  fileNameMatchers: Array<FileNameMatcher>,
  mediaType: MediaType,
  languageId: LanguageId?,
  displayName: String?,
  settingsContextName: String?,
  internal: Boolean,
  priority: Int,
) {
  // Nothing to register when the definition and every matcher already exist
  if (hasDefinitionFor(mediaType, languageId) && fileNameMatchers.none { fileNameMatcher ->
      !hasMatcherFor(fileNameMatcher, mediaType)
    }) {
    return
  }

  shared {
    // The definition check is repeated inside the shared change before anything is created.
    if ((languageId != null || displayName != null) && !hasDefinitionFor(mediaType, languageId)) {
      new(MediaTypeDefinitionSharedEntity::class,
          MediaTypeRegisterMediaTypeDefinitionClosure2x1(mediaType, languageId, displayName, settingsContextName, internal, priority))
    }
    // Matchers are registered even when no definition was created.
    registerMediaTypeFileMatchers(*fileNameMatchers, mediaType = mediaType, priority = priority)
  }
}

fun SharedChangeScope.registerMediaTypeFileMatchers(
  vararg fileNameMatchers: FileNameMatcher,
  mediaType: MediaType,
  priority: Int,
) = fileNameMatchers.forEach { fileNameMatcher ->
  if (!hasMatcherFor(fileNameMatcher, mediaType)) {
    withKey(fileNameMatcher) {
      applyFileNameDetection(mediaType, fileNameMatcher, priority)
    }
  }
}

private fun hasMatcherFor(
  fileNameMatcher: FileNameMatcher,
  mediaType: MediaType,
): Boolean {
  // Lookup uses lowercased(), and a hit counts only if it maps to the same media type.
  return MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr.entities(fileNameMatcher.lowercased())
    .any { entity ->
      entity.mediaType == mediaType
    }
}

private fun hasDefinitionFor(
  mediaType: MediaType,
  languageId: LanguageId?,
): Boolean =
  MediaTypeDefinitionSharedEntity.mediaTypeAttr.entities(mediaType)
    .any { it.languageId == languageId }
