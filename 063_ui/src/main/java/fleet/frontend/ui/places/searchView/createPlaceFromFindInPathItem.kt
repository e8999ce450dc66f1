package fleet.frontend.ui.places.searchView

import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.common.places.Place
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewInternPool

/**
 * A new place for the found [item]: its title and preview are the matched line, its range is the match in the file
 * and the preview range the match in the line. The item's path is interned in [internPool], so the many places of
 * one file share one path. [query] is the search the item was found for.
 */
internal fun createPlaceFromFindInPathItem(
  change: ChangeScope,
  internPool: SearchViewInternPool,
  query: TextSearchQuery,
  item: FindInPathItem,
): PlaceEntity {
  val match = item.match
  val fileDescriptor = when (val file = match.fileDescriptor) {
    is FileDescriptor.Address -> {
      val path = file.fileAddress.path
      FileDescriptor.Address(FileAddress(file.fileAddress.hostId, internPool.pathsPool.putIfAbsent(path, path) ?: path))
    }
    is FileDescriptor.Document -> file
  }
  return change.new(PlaceEntity::class) {
    this.title = match.linePreview
    this.linePreview = match.linePreview
    this.icon = null
    this.originalLine = match.lineNumber
    this.lineStartOffset = match.lineStartOffset
    this.ucpStart = match.ucpStart
    this.ucpEnd = match.ucpEnd
    this.originalRange = TextRange(match.lineStartOffset + match.lineMatchStart, match.lineStartOffset + match.lineMatchEnd)
    this.originalPreviewRange = TextRange(match.linePreviewMatchStart.toLong(), match.linePreviewMatchEnd.toLong())
    this.requiresOffsetsPatching = item.presentation.requiresOffsetsPatching
    this.place = Place.FileDescriptor(fileDescriptor)
    this.fileAddressPresentation = item.presentation.relativeFilePath
    this.filters = emptySet()
    this.targets = emptyList()
  }
}
