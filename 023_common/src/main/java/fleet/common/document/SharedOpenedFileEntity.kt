package fleet.common.document

import com.jetbrains.rhizomedb.Unique
import fleet.api.FileAddress
import fleet.common.fs.BinaryFileEntity
import fleet.kernel.SharedEntity

/**
 * A file opened in the workspace, shared by the processes that show it: its address and size, and
 * the text document or binary file entity holding its content (one of the two is set).
 */
interface SharedOpenedFileEntity : SharedEntity {
  @Unique
  var binaryFileEntity: BinaryFileEntity?
  @Unique
  var documentEntity: DocumentEntity?
  var fileAddress: FileAddress
  var size: Long
}
