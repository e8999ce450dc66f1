package fleet.common.places

import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.api.name
import fleet.common.fs.separator
import fleet.common.fs.trimFileAddress
import fleet.kernel.shared

/**
 * A new place leading to [location], shown as [title] (by default the name of its file) with [icon]; the line
 * preview is kept when given.
 */
fun ChangeScope.createPlace(
  location: Location,
  title: String? = null,
  icon: ProtocolIcon? = null,
  lineStartOffset: Long? = null,
  linePreviewText: String? = null,
): PlaceEntity {
  val file = placeFile(location)
  val address = placeFileAddress(file)
  val range = placeRange(location)
  return shared { new(PlaceEntity::class) {
    this.title = title ?: address?.name ?: ""
    this.icon = icon
    this.lineStartOffset = lineStartOffset
    this.linePreview = linePreviewText
    this.originalRange = range
    this.requiresOffsetsPatching = false
    this.place = Place.FileDescriptor(file)
    // as a search's places have it (FindInPathItem.Presentation's relativeFilePath): the folder of the file
    this.fileAddressPresentation = address?.let { trimFileAddress(it).substringBeforeLast(it.separator, "") } ?: ""
    this.targets = emptyList()
  } }
}

/** [createPlace] for callers that give the title as [name]. */
fun ChangeScope.createPlace(location: Location, name: String, icon: ProtocolIcon? = null): PlaceEntity =
  createPlace(location = location, title = name, icon = icon, lineStartOffset = null, linePreviewText = null)

/**
 * A new place for a usage at [position], on line [lineNum] whose text is [previewLine], starting at [offsetInLine];
 * it is shown under [usageFilters] for [usageTargets].
 */
fun ChangeScope.createPlace(
  position: Location,
  offsetInLine: Long?,
  previewLine: String?,
  lineNum: Long?,
  usageFilters: Set<PlacesFilterEntity?>?,
  usageTargets: List<UsagesTargetPresentation>,
  access: Access?,
): PlaceEntity =
  createPlace(location = position, title = null, icon = null, lineStartOffset = offsetInLine, linePreviewText = previewLine).also { place ->
    place.originalLine = lineNum
    place.filters = usageFilters.orEmpty().filterNotNull().toSet()
    place.targets = usageTargets
    place.access = access
  }

private fun placeFile(location: Location): FileDescriptor =
  when (location) {
    is LocationInFile -> location.getFile()
    is Directory -> FileDescriptor.Address(location.fileAddress)
    Location.Unknown -> error("an unknown location leads to no place")
  }

private fun placeFileAddress(file: FileDescriptor): FileAddress? =
  when (file) {
    is FileDescriptor.Address -> file.fileAddress
    is FileDescriptor.Document -> file.fallbackFileAddress
  }

private fun placeRange(location: Location): TextRange =
  when (location) {
    is SymbolLocation -> location.range
    is SourceRange -> location.range
    is SourcePosition -> TextRange(location.offset, location.offset)
    else -> TextRange(0L, 0L)
  }
