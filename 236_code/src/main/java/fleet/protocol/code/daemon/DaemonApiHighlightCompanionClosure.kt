/*
 * Builds the polymorphic serializer for DaemonApi.Highlight over its four subclasses, each paired
 * with its own serializer().
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object DaemonApiHighlightCompanionClosure : () -> KSerializer<Any> {
    /**
     * The class and serializer arrays are paired by index and must stay equal in length and order.
     * The unchecked cast means callers must supply only Highlight values, and each invoke builds a
     * new instance.
     */
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer(
            "fleet.protocol.code.daemon.DaemonApi.Highlight",
            DaemonApi.Highlight::class,
            arrayOf(
                DaemonApi.Highlight.CodeVisionInfo::class,
                DaemonApi.Highlight.InlayHint::class,
                DaemonApi.Highlight.Markup::class,
                DaemonApi.Highlight.SemanticHighlight::class
            ),
            arrayOf<KSerializer<out DaemonApi.Highlight>>(
                DaemonApi.Highlight.CodeVisionInfo.serializer(),
                DaemonApi.Highlight.InlayHint.serializer(),
                DaemonApi.Highlight.Markup.serializer(),
                DaemonApi.Highlight.SemanticHighlight.serializer()
            )
        ) as KSerializer<Any>
}
