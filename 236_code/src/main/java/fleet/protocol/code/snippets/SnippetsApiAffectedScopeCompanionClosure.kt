/*
 * Each call builds a sealed-class serializer for SnippetsApi.AffectedScope that covers its two
 * subclasses, All and Particular, and casts it to KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object SnippetsApiAffectedScopeCompanionClosure : () -> KSerializer<Any> {
    /**
     * The subclass array and the serializer array are paired by position: All uses an object
     * serializer for the singleton, and Particular uses its own serializer.
     */
    override fun invoke() = SealedClassSerializer<SnippetsApi.AffectedScope>("fleet.protocol.code.snippets.SnippetsApi.AffectedScope", SnippetsApi.AffectedScope::class, arrayOf(SnippetsApi.AffectedScope.All::class, SnippetsApi.AffectedScope.Particular::class), arrayOf(ObjectSerializer<SnippetsApi.AffectedScope.All>("fleet.protocol.code.snippets.SnippetsApi.AffectedScope.All", SnippetsApi.AffectedScope.All, emptyArray()), SnippetsApi.AffectedScope.Particular.serializer()), emptyArray()) as KSerializer<Any>
}
