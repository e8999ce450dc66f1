/*
 * Helpers for search matches: one turns a match into a document-wide text range, one maps it to an
 * API TextMatch, and one exposes the text-search view type id.
 */
@file:JvmName("SearchViewEntityKt")

package fleet.frontend.places

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.TextMatch
import fleet.navigation.common.api.ViewTypeId

private val TextSearchViewType: ViewTypeId<TextSearchLocation> = ViewTypeId("text-search")

/**
 * Shifts offsets relative to the line by the line's start. For example, a line start of 100 and a
 * match of 4..9 gives the range 104..109.
 */
val FindInPathItem.Match.textRange: TextRange
  get() = TextRange(lineStartOffset + lineMatchStart, lineStartOffset + lineMatchEnd)


fun FindInPathItem.Match.toTextMatch() : TextMatch? {
  // Only address-backed file descriptors carry a path; any other descriptor yields null.
  val descriptor = fileDescriptor as? FileDescriptor.Address ?: return null
  val path = descriptor.fileAddress.path
  return TextMatch(path,
                   this.linePreview,
                   this.lineNumber,
                   this.lineStartOffset,
                   this.linePreviewMatchStart,
                   this.linePreviewMatchEnd,
                   this.lineMatchStart,
                   this.lineMatchEnd,
                   this.ucpStart,
                   this.ucpEnd)

}

fun getTextSearchViewType() : ViewTypeId<TextSearchLocation> {
  return TextSearchViewType
}
