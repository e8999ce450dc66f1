/*
 * Each call yields a fresh ObjectSerializer for the CreatingRenderTask singleton, keyed by the
 * same full serial name the sealed AndroidPreviewProgress serializer registers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AndroidPreviewProgressCreatingRenderTaskClosure : () -> KSerializer<Any> {
    override fun invoke() = ObjectSerializer<Any>("fleet.mercury.protocol.compose.AndroidPreviewProgress.CreatingRenderTask", AndroidPreviewProgress.CreatingRenderTask)
}
