/*
 * Returns a new ObjectSerializer on each call for the singleton
 * AndroidPreviewProgress.Configuration, under the serial name the sealed serializer uses for it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AndroidPreviewProgressConfigurationClosure : () -> KSerializer<Any> {
    override fun invoke() = ObjectSerializer<Any>("fleet.mercury.protocol.compose.AndroidPreviewProgress.Configuration", AndroidPreviewProgress.Configuration)
}
