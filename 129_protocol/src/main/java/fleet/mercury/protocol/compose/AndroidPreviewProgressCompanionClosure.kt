/*
 * Builds a kotlinx.serialization sealed-class serializer for AndroidPreviewProgress by pairing
 * each of its eleven listed subclasses with a serializer. Singleton subclasses get an
 * ObjectSerializer under their full serial name. FastCompilationError, FastCompilationFailure,
 * RenderingDone and RenderingFailed use their own serializer(). The file-level suppression allows
 * references to library members that are not publicly visible, such as ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

/**
 * Each invoke() constructs a new serializer, and the KSerializer<Any> result type gives every
 * closure in this package the same function type.
 */
internal object AndroidPreviewProgressCompanionClosure : () -> KSerializer<Any> {
    /**
     * The subclass array and the serializer array are matched by position, so a new subclass needs
     * an entry at the same index in both. The trailing empty array supplies no class annotations.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = SealedClassSerializer<AndroidPreviewProgress>("fleet.mercury.protocol.compose.AndroidPreviewProgress", AndroidPreviewProgress::class, arrayOf(AndroidPreviewProgress.Configuration::class, AndroidPreviewProgress.CreatingRenderTask::class, AndroidPreviewProgress.FastCompilation::class, AndroidPreviewProgress.FastCompilationError::class, AndroidPreviewProgress.FastCompilationFailure::class, AndroidPreviewProgress.Inflating::class, AndroidPreviewProgress.Initialization::class, AndroidPreviewProgress.Rendering::class, AndroidPreviewProgress.RenderingDone::class, AndroidPreviewProgress.RenderingFailed::class, AndroidPreviewProgress.RenderingSkipped::class), arrayOf<KSerializer<out AndroidPreviewProgress>>(ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.Configuration", AndroidPreviewProgress.Configuration), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.CreatingRenderTask", AndroidPreviewProgress.CreatingRenderTask), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.FastCompilation", AndroidPreviewProgress.FastCompilation), AndroidPreviewProgress.FastCompilationError.serializer(), AndroidPreviewProgress.FastCompilationFailure.serializer(), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.Inflating", AndroidPreviewProgress.Inflating), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.Initialization", AndroidPreviewProgress.Initialization), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.Rendering", AndroidPreviewProgress.Rendering), AndroidPreviewProgress.RenderingDone.serializer(), AndroidPreviewProgress.RenderingFailed.serializer(), ObjectSerializer("fleet.mercury.protocol.compose.AndroidPreviewProgress.RenderingSkipped", AndroidPreviewProgress.RenderingSkipped), ), arrayOf()) as KSerializer<Any>
}
