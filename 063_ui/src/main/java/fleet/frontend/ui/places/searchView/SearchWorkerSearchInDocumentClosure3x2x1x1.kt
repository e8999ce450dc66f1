package fleet.frontend.ui.places.searchView

import andel.text.Text
import andel.text.textLineAtOffset
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.maybeEmptyRelativePath
import fleet.common.util.getFileAddress
import fleet.frontend.places.FindInPathItem
import java.util.concurrent.atomic.AtomicReference

/**
 * Takes one occurrence found in the text of a document: makes the found item of its line, notes it among the
 * freshly found items and, when the previous run did not find it, among the added ones. Returns true to go on.
 */
internal class SearchWorkerSearchInDocumentClosure3x2x1x1(
  private val fileDescriptor: FileDescriptor,
  private val fileName: String,
  private val text: Text,
  private val workspaceDir: FileAddress?,
  private val workspaceDirs: List<FileAddress>,
  private val freshlyFoundItems: MutableMap<SearchItemIdentity, FindInPathItem>,
  private val foundItems: AtomicReference<Set<SearchItemIdentity>?>,
  private val addedItems: MutableList<FindInPathItem>,
) : suspend (LongRange) -> Boolean {
  override suspend fun invoke(occurrence: LongRange): Boolean {
    val line = text.textLineAtOffset(occurrence.first)
    val lineStart = line.from
    val linePreview = line.text.toString()
    val matchStart = (occurrence.first - lineStart).toInt()
    val matchEnd = (minOf(occurrence.last, line.to) - lineStart).toInt()
    val fileAddress = fileDescriptor.getFileAddress()
    val relativeSegments = fileAddress?.maybeEmptyRelativePath(workspaceDirs)?.second
    val item = FindInPathItem(
      workspaceRoot = workspaceDir,
      match = FindInPathItem.Match(
        fileDescriptor = fileDescriptor,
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
        fileName = fileName,
        relativeFilePath = relativeSegments?.dropLast(1)?.joinToString(separator = "/")
                           ?: fileAddress?.path?.parent()?.toString() ?: "",
        requiresOffsetsPatching = false,
      ),
    )
    val identity = searchItemIdentity(item)
    freshlyFoundItems[identity] = item
    if (foundItems.get()?.contains(identity) != true) {
      addedItems.add(item)
    }
    return true
  }
}
