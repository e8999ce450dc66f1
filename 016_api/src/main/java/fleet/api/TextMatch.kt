/*
 * Plain serializable value holding a match's path, line preview, line number, byte offset and
 * three start/end ranges.
 */
package fleet.api

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates a serializer covering all ten constructor properties.
 */
@Serializable
data class TextMatch(
  val path: ProtocolPath,
  val linePreview: String,
  val lineNumber: Long,
  val absoluteOffsetInBytes: Long,
  val previewStart: Int,
  val previewEnd:   Int,
  val start: Int,
  val end:   Int,
  val ucpStart: Int,
  val ucpEnd:   Int
)
