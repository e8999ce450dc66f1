package fleet.api

import andel.text.TextRange
import kotlinx.serialization.Serializable

/** A place the user can be taken to: a file, a position or range in a file, a directory. */
@Serializable
sealed interface Location {
  /** No known place: what a search answers when it found none. */
  @Serializable
  data object Unknown : Location
}

/** A place inside one file; [getFile] names the file. */
@Serializable
sealed interface LocationInFile : Location {
  fun getFile(): FileDescriptor
}

/** A directory on a host. */
@Serializable
data class Directory(val fileAddress: FileAddress) : Location

/** An offset in a file. */
@Serializable
data class SourcePosition(val fileDescriptor: FileDescriptor, val offset: Long) : LocationInFile {
  constructor(fileDescriptor: FileDescriptor, offset: Int) : this(fileDescriptor, offset.toLong())
  constructor(fileAddress: FileAddress, offset: Long) : this(FileDescriptor.Address(fileAddress), offset)
  constructor(fileAddress: FileAddress, offset: Int) : this(FileDescriptor.Address(fileAddress), offset.toLong())

  @get:JvmName("file")
  val file: FileDescriptor get() = fileDescriptor

  override fun getFile(): FileDescriptor = fileDescriptor
}

/** A range of offsets in a file. */
@Serializable
data class SourceRange(val fileDescriptor: FileDescriptor, val range: TextRange) : LocationInFile {
  @get:JvmName("file")
  val file: FileDescriptor get() = fileDescriptor

  override fun getFile(): FileDescriptor = fileDescriptor
}

/** A symbol's range in a file, with the range the user sees around it when known. */
@Serializable
data class SymbolLocation(val fileDescriptor: FileDescriptor, val range: TextRange, val visibleRange: TextRange? = null) : LocationInFile {
  /** The symbol's range in the file at [fileAddress]. */
  constructor(fileAddress: FileAddress, range: TextRange, visibleRange: TextRange? = null) :
    this(FileDescriptor.Address(fileAddress), range, visibleRange)

  @get:JvmName("file")
  val file: FileDescriptor get() = fileDescriptor

  val offset: Long get() = range.start

  /** The symbol's own range (what [range] holds). */
  val targetRange: TextRange get() = range

  override fun getFile(): FileDescriptor = fileDescriptor
}
