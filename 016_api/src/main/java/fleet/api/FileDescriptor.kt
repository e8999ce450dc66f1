/*
 * Identifies a file either by its address or by a document id, with an optional last edit and
 * fallback address.
 */
package fleet.api

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
sealed class FileDescriptor : LocationInFile {
  @Serializable
  data class Address(
    val fileAddress: FileAddress,
  ) : FileDescriptor()

  @Serializable
  data class Document(
    val documentId: UID,
    val lastEditId: UID?,
    val fallbackFileAddress: FileAddress?,
  ) : FileDescriptor()

  /**
   * A descriptor is itself the location in the file, so it returns itself.
   */
  override fun getFile(): FileDescriptor = this
}
