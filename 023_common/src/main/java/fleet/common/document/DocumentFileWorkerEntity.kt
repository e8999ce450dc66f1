/*
 * Declares an entity pairing one document file and one document with a channel of causal document
 * requests; both references carry Unique and CascadeDeleteBy, the channel does not.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.Causal

import kotlinx.coroutines.channels.Channel

interface DocumentFileWorkerEntity : LegacyEntity {
  @Unique
  @CascadeDeleteBy
  var documentFile: DocumentFileEntity

  @Unique
  @CascadeDeleteBy
  var document: DocumentEntity

  var channel: Channel<Causal<DocumentRequest>>
}
