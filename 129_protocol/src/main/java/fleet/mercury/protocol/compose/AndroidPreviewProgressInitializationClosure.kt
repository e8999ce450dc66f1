/*
 * Supplies an ObjectSerializer for the Initialization singleton on every call, under the same
 * serial name the AndroidPreviewProgress sealed serializer uses for it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AndroidPreviewProgressInitializationClosure : () -> KSerializer<Any> {
    override fun invoke() = ObjectSerializer<Any>("fleet.mercury.protocol.compose.AndroidPreviewProgress.Initialization", AndroidPreviewProgress.Initialization)
}
