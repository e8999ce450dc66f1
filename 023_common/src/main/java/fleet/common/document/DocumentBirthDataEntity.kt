/*
 * Shared entity recording, for a document, its birth name (indexed for lookup) and a blob handle
 * to its content at open.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.kernel.SharedEntity

interface DocumentBirthDataEntity : SharedEntity {
  @CascadeDeleteBy
  var document: DocumentEntity
  @Indexed
  var birthName: FileAddress
  var contentAtOpen: ContentStorageApi.BlobObjectHandle
}
