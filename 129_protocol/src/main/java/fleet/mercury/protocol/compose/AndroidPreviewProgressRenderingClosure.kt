/*
 * Builds an ObjectSerializer for the Rendering singleton when invoked, reusing the serial name
 * registered for it in the sealed parent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AndroidPreviewProgressRenderingClosure : () -> KSerializer<Any> {
    override fun invoke() = ObjectSerializer<Any>("fleet.mercury.protocol.compose.AndroidPreviewProgress.Rendering", AndroidPreviewProgress.Rendering)
}
