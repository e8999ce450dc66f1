/*
 * Yields a serializer for Building.SavingDocuments. The empty array means no class annotations are
 * attached to its descriptor, and the cast widens the result for callers expecting
 * KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object PreviewProgressBuildingSavingDocumentsClosure : () -> KSerializer<Any> {
    override fun invoke(): KSerializer<Any> =
      ObjectSerializer(
        "fleet.mercury.protocol.compose.PreviewProgress.Building.SavingDocuments",
        PreviewProgress.Building.SavingDocuments,
        emptyArray(),
      ) as KSerializer<Any>
}
