/*
 * Produces a serializer for ExpectUsedInPreview, which sits directly under PreviewProgress rather
 * than in the Building, CollectingGradleInformation or ConnectingToRenderProcess groups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressExpectUsedInPreviewClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.ExpectUsedInPreview",
        PreviewProgress.ExpectUsedInPreview,
        emptyArray(),
      ) as KSerializer<Any>
}
