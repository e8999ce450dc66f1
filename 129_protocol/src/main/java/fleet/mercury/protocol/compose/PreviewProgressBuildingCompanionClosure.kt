/*
 * Builds the polymorphic serializer for the sealed Building hierarchy by pairing each subclass
 * with the serializer that its own closure produces. When encoding, the serializer writes the
 * subclass's serial name to mark which variant follows. When decoding, it reads that name back to
 * choose the decoder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package fleet.mercury.protocol.compose

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object PreviewProgressBuildingCompanionClosure : () -> KSerializer<Any> {
    /**
     * The two arrays are matched by position, so a new subclass must go into both at the same
     * index. Unequal lengths make the constructor throw.
     */
    override fun invoke(): KSerializer<Any> =
      SealedClassSerializer<PreviewProgress.Building>(
        "fleet.mercury.protocol.compose.PreviewProgress.Building", PreviewProgress.Building::class,
        arrayOf(
          PreviewProgress.Building.Canceled::class,
          PreviewProgress.Building.CompilingCode::class,
          PreviewProgress.Building.Failed::class,
          PreviewProgress.Building.SavingDocuments::class,
        ),
        arrayOf(
          PreviewProgressBuildingCanceledClosure() as KSerializer<PreviewProgress.Building.Canceled>,
          PreviewProgressBuildingCompilingCodeClosure() as KSerializer<PreviewProgress.Building.CompilingCode>,
          PreviewProgressBuildingFailedClosure() as KSerializer<PreviewProgress.Building.Failed>,
          PreviewProgressBuildingSavingDocumentsClosure() as KSerializer<PreviewProgress.Building.SavingDocuments>,
        ),
        emptyArray(),
      ) as KSerializer<Any>
}
