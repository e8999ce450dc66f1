/*
 * Implements the worker entity on top of BaseEntity, with each property reading or writing its
 * value through the attribute id held in the shared schema.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.kernel.Causal

import kotlinx.coroutines.channels.Channel

@Suppress("RedundantExplicitType")
class DocumentFileWorkerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DocumentFileWorkerEntityGeneratedSchema
) : BaseEntity(eid, DocumentFileWorkerEntity::class, initialized), DocumentFileWorkerEntity {
  /**
   * The cast checks only that the value is a Channel; its type arguments are erased and not
   * verified.
   */
  override var channel: Channel<Causal<DocumentRequest>>
    get() = RTget(entitySchema.channelAttr) as Channel<Causal<DocumentRequest>>
    set(value) {
      // Writes under the channel attribute id; document and documentFile follow the same pattern
      // with their own ids.
      RTset(entitySchema.channelAttr, value)
    }

  override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(entitySchema.documentAttr, value)
    }

  override var documentFile: DocumentFileEntity
    get() = RTget(entitySchema.documentFileAttr) as DocumentFileEntity
    set(value) {
      RTset(entitySchema.documentFileAttr, value)
    }
}
