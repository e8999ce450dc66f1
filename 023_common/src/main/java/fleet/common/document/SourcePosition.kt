package fleet.common.document

import fleet.kernel.byUidOrNull
import fleet.util.UID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An offset in a document. Sent to other processes as the document's durable id, read back as the same
 * document in the receiver's database.
 */
@Serializable
data class SourcePosition(
  @Serializable(with = DocumentEntityByUidSerializer::class) val document: DocumentEntity,
  val offset: Long,
)

/**
 * Writes a document as its durable id; reading fails when no document has that id.
 */
object DocumentEntityByUidSerializer : KSerializer<DocumentEntity> {
  private val uids: KSerializer<UID> = UID.serializer()

  override val descriptor: SerialDescriptor get() = uids.descriptor

  override fun serialize(encoder: Encoder, value: DocumentEntity) {
    encoder.encodeSerializableValue(uids, value.uid)
  }

  override fun deserialize(decoder: Decoder): DocumentEntity {
    val uid = decoder.decodeSerializableValue(uids)
    return byUidOrNull(uid) as? DocumentEntity ?: throw SerializationException("no document with id $uid")
  }
}
