/*
 * Assembles the sealed serializer for the six ConnectingToRenderProcess variants, calling each
 * variant's closure to get an object serializer and pairing it with that variant's class. Encoding
 * looks up the value's class among the six to pick its serializer and records the variant's serial
 * name. Decoding reads that name and returns the matching singleton. A subclass missing from the
 * list has no entry, so encoding it fails.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package fleet.mercury.protocol.compose

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object PreviewProgressConnectingToRenderProcessCompanionClosure : () -> KSerializer<Any> {
    /**
     * Classes and serializers are paired by index, here in alphabetical order, so a new variant
     * must be added to both arrays at the same position. For example, SendingClassPath is the
     * fifth class and its closure supplies the fifth serializer.
     */
    override fun invoke(): KSerializer<Any> =
      SealedClassSerializer<PreviewProgress.ConnectingToRenderProcess>(
        "fleet.mercury.protocol.compose.PreviewProgress.ConnectingToRenderProcess",
        PreviewProgress.ConnectingToRenderProcess::class,
        arrayOf(
          PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess::class,
          PreviewProgress.ConnectingToRenderProcess.Canceled::class,
          PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess::class,
          PreviewProgress.ConnectingToRenderProcess.Failed::class,
          PreviewProgress.ConnectingToRenderProcess.SendingClassPath::class,
          PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess::class,
        ),
        arrayOf(
          PreviewProgressConnectingToRenderProcessAttachingToCreatedProcessClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess>,
          PreviewProgressConnectingToRenderProcessCanceledClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.Canceled>,
          PreviewProgressConnectingToRenderProcessCreatingNewProcessClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess>,
          PreviewProgressConnectingToRenderProcessFailedClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.Failed>,
          PreviewProgressConnectingToRenderProcessSendingClassPathClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.SendingClassPath>,
          PreviewProgressConnectingToRenderProcessTryingToGetExistingProcessClosure() as KSerializer<PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess>,
        ),
        emptyArray(),
      ) as KSerializer<Any>
}
