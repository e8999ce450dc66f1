/*
 * Supplies the FormatterLocation enum serializer as a zero-argument function. The file-level
 * suppression lets it call kotlinx.serialization's internal createSimpleEnumSerializer, and the
 * result is cast to KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.common.code.formatter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Lazily builds the enum serializer for FormatterLocation.
internal object FormatterLocationCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    createSimpleEnumSerializer("fleet.common.code.formatter.FormatterLocation", FormatterLocation.values()) as KSerializer<Any>
}
