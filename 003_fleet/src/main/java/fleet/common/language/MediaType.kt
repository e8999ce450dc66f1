package fleet.common.language

import com.jetbrains.rhizomedb.entities

/**
 * Yields candidates in priority order: exact lowercased file name first, then suffixes after each
 * dot, then prefixes before each dot.
 */
fun findDetectionEntity(fileName: String): Sequence<MediaTypeFileNameDetectionSharedEntity> = sequence {
  // if someone wants to detect by full file name e.g. "Dockerfile" or "CMakeLists.txt"
  yieldAll(entities(MediaTypeFileNameDetectionSharedEntity.fileNameMatcherAttr, FileNameMatcher.Name(fileName.lowercase())))

  yieldAll(
    generateSequence(afterFirstDot(fileName), ::afterFirstDotNext).flatMap(::afterFirstDotEntities)
  )

  // Prefix matching uses the lowercased name, unlike the suffix step above.
  val fileNameLowered = fileName.lowercase()
  yieldAll(
    generateSequence(beforeLastDot(fileNameLowered), ::beforeLastDotNext).flatMap(::beforeLastDotEntities)
  )
}
