/*
 * Builds the sealed serializer for CollectingGradleInformation from the three serializers produced
 * by its Canceled, Collecting and Failed closures, each invoked anew on every call. On encoding,
 * the runtime class of the value selects its serializer and the subclass serial name is written
 * alongside it. On decoding, that name selects which singleton comes back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package fleet.mercury.protocol.compose

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object PreviewProgressCollectingGradleInformationCompanionClosure : () -> KSerializer<Any> {
    /**
     * The class list and the serializer list must match entry for entry, in the same order.
     */
    override fun invoke(): KSerializer<Any> =
      SealedClassSerializer<PreviewProgress.CollectingGradleInformation>(
        "fleet.mercury.protocol.compose.PreviewProgress.CollectingGradleInformation",
        PreviewProgress.CollectingGradleInformation::class,
        arrayOf(
          PreviewProgress.CollectingGradleInformation.Canceled::class,
          PreviewProgress.CollectingGradleInformation.Collecting::class,
          PreviewProgress.CollectingGradleInformation.Failed::class,
        ),
        arrayOf(
          PreviewProgressCollectingGradleInformationCanceledClosure() as KSerializer<PreviewProgress.CollectingGradleInformation.Canceled>,
          PreviewProgressCollectingGradleInformationCollectingClosure() as KSerializer<PreviewProgress.CollectingGradleInformation.Collecting>,
          PreviewProgressCollectingGradleInformationFailedClosure() as KSerializer<PreviewProgress.CollectingGradleInformation.Failed>,
        ),
        emptyArray(),
      ) as KSerializer<Any>
}
