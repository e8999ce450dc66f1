package fleet.frontend.ui.gotoPanel

import andel.text.textLineAtOffset
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.maybeEmptyRelativePath
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the match at [occurrence] of the open [document] as a search result: the line around it is the preview,
 * and the offsets are document offsets, so they need no patching. Returns true to go on with the next occurrence.
 */
internal suspend fun FlowCollector<FindInPathItem>.emitOccurrence(workspaceDirs: List<FileAddress>,
                                                                  document: DocumentEntity,
                                                                  occurrence: LongRange): Boolean {
  val text = document.text
  val line = text.textLineAtOffset(occurrence.first)
  val lineStart = line.from
  val linePreview = line.text.toString()
  val matchStart = (occurrence.first - lineStart).toInt()
  val matchEnd = (minOf(occurrence.last, line.to) - lineStart).toInt()
  val fileAddress = document.locationFileAddress
  val rootAndSegments = fileAddress?.maybeEmptyRelativePath(workspaceDirs)
  emit(FindInPathItem(workspaceRoot = rootAndSegments?.first,
                      match = FindInPathItem.Match(
                        fileDescriptor = FileDescriptor.Document(document.uid, null, fileAddress),
                        lineStartOffset = lineStart,
                        linePreview = linePreview,
                        linePreviewMatchStart = matchStart,
                        linePreviewMatchEnd = matchEnd,
                        lineMatchStart = matchStart,
                        lineMatchEnd = matchEnd,
                        lineNumber = line.lineNumber,
                        ucpStart = linePreview.codePointCount(0, matchStart),
                        ucpEnd = linePreview.codePointCount(0, matchEnd),
                      ),
                      presentation = FindInPathItem.Presentation(
                        fileName = fileAddress?.name ?: "",
                        relativeFilePath = rootAndSegments?.second?.dropLast(1)?.joinToString(separator = "/")
                                           ?: fileAddress?.path?.parent()?.toString() ?: "",
                        requiresOffsetsPatching = false)))
  return true
}
