@file:JvmName("LocationUtils")

package fleet.common.util

import andel.operation.Sticky
import andel.operation.transformOnto
import fleet.api.FileAddress
import fleet.api.Directory
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.getLocation
import fleet.kernel.byUidOrNull
import fleet.util.UID

/**
 * The address of the file a location is in: the given one, or for a document the address of its
 * location, else its fallback address. Reads the database.
 */
fun LocationInFile.getFileAddress(): FileAddress? = when (val file = getFile()) {
  is FileDescriptor.Address -> file.fileAddress
  is FileDescriptor.Document -> file.documentId.byUidOrNull<DocumentEntity>()?.getLocation()?.fileAddress ?: file.fallbackFileAddress
}

@JvmName("getFileAddressOf")
fun getFileAddress(location: LocationInFile): FileAddress? = location.getFileAddress()

val LocationInFile.fileAddress: FileAddress?
  @JvmName("fileAddressOf") get() = getFileAddress()

/**
 * The location moved onto the current text of its document: offsets given against the document as
 * of its edit [FileDescriptor.Document.lastEditId] are carried through the edits made since. A
 * location in a plain file, or whose edit is no longer in the log, is returned as it is.
 */
fun Location.rebase(): Location {
  val file = (this as? LocationInFile)?.getFile() as? FileDescriptor.Document ?: return this
  val lastEditId = file.lastEditId ?: return this
  val log = file.documentId.byUidOrNull<DocumentEntity>()?.editLog ?: return this
  val index = log.ids.indexOf(lastEditId.id)
  if (index < 0) return this
  val op = log.slice(log.start + index + 1)
  val current = file.copy(lastEditId = UID.fromString(log.ids.last()))
  return when (this) {
    is FileDescriptor.Document -> current
    is SourcePosition -> SourcePosition(current, transformOnto(offset, op, Sticky.LEFT))
    is SourceRange -> SourceRange(current, range.transformOnto(op, Sticky.LEFT))
    is SymbolLocation -> SymbolLocation(current, range.transformOnto(op, Sticky.LEFT), visibleRange?.transformOnto(op, Sticky.LEFT))
    else -> this
  }
}

@JvmName("rebaseOf")
fun rebase(location: Location): Location = location.rebase()

/** [Location.rebase] of a symbol location, which stays a symbol location. */
@JvmName("rebaseSymbolLocation")
fun SymbolLocation.rebase(): SymbolLocation = (this as Location).rebase() as SymbolLocation

@JvmName("rebaseSymbolLocationOf")
fun rebase(location: SymbolLocation): SymbolLocation = location.rebase()


/** The address of the file or directory a location points at; null for [Location.Unknown]. Reads the database. */
fun Location.getFileOrDirectory(): FileAddress? = when (this) {
  is LocationInFile -> getFileAddress()
  is Directory -> fileAddress
  Location.Unknown -> null
}

@JvmName("getFileOrDirectoryOf")
fun getFileOrDirectory(location: Location): FileAddress? = location.getFileOrDirectory()

/** The address of the file or directory a location points at, as [getFileOrDirectory] reads it. */
val Location.fileOrDirectory: FileAddress?
  @JvmName("fileOrDirectoryOf") get() = getFileOrDirectory()

/** [Location.rebase] of a document descriptor, which stays a document descriptor. */
@JvmName("rebaseDocument")
fun FileDescriptor.Document.rebase(): FileDescriptor.Document = (this as Location).rebase() as FileDescriptor.Document
