/*
 * Yields detection entities for a file name in a fixed order: exact lowercased name matches first,
 * then a match for each extension produced from fileExtension by nextFileExtension, then matches
 * for the lowercased name with extensions stripped again and again by fileNameWithoutExtension.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.lookup

/**
 * Each generateSequence ends at the first null seed or step result, so a null seed skips that
 * whole stage, and earlier stages are always yielded first.
 */
internal fun MediaTypeFindDetectionEntityClosure(fileName: String): suspend SequenceScope<MediaTypeFileNameDetectionSharedEntity>.() -> Unit = {
  // search for an exact filename
  yieldAll(lookup(MediaTypeFileNameDetectionSharedEntity::fileNameMatcher, FileNameMatcher.Name(fileName.lowercase())))

  // search for the extension and recursively for the filename withoutExtension
  yieldAll(generateSequence(fileExtension(fileName), String::nextFileExtension).flatMap { fileExtension ->
    lookup(MediaTypeFileNameDetectionSharedEntity::fileNameMatcher, FileNameMatcher.Extension(fileExtension.lowercase()))
  })

  val fileNameToLowerCase = fileName.lowercase()
  yieldAll(generateSequence(fileNameWithoutExtension(fileNameToLowerCase)) { name -> fileNameWithoutExtension(name) }.flatMap { fileNameWithoutExtension ->
    lookup(MediaTypeFileNameDetectionSharedEntity::fileNameMatcher, FileNameMatcher.NameWithoutExtension(fileNameWithoutExtension))
  })
}
