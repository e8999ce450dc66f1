/*
 * Builds a kotlinx.serialization enum serializer for PDecorationType as a no-argument function
 * object; the suppression permits calling the library-internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.themes

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/** Supplies the enum serializer for [PDecorationType]. */
internal object PDecorationTypeCompanionClosure : () -> KSerializer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // The unchecked cast widens the serializer to KSerializer<Any>, which the implemented
        // function type requires.
        return createSimpleEnumSerializer(
            serialName = "fleet.themes.PDecorationType",
            values = PDecorationType.values()
        ) as KSerializer<Any>
    }
}
