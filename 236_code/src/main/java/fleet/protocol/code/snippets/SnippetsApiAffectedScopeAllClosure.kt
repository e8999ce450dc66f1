/*
 * Each call builds a kotlinx ObjectSerializer for the All singleton of SnippetsApi.AffectedScope
 * and casts it to KSerializer<Any>; the suppression lets it reach the library's internal
 * ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.code.snippets

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object SnippetsApiAffectedScopeAllClosure : () -> KSerializer<Any> {
    override fun invoke() = ObjectSerializer<SnippetsApi.AffectedScope.All>("fleet.protocol.code.snippets.SnippetsApi.AffectedScope.All", SnippetsApi.AffectedScope.All, emptyArray()) as KSerializer<Any>
}
