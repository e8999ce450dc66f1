/*
 * Builds a kotlinx.serialization enum serializer for PDecorationStyle as a no-argument function
 * object; the suppression permits calling the library-internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.themes

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/** Supplies the enum serializer for [PDecorationStyle]. */
internal object PDecorationStyleCompanionClosure : () -> KSerializer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> {
        // The unchecked cast widens the serializer to KSerializer<Any>, the type fixed by the
        // function interface.
        return createSimpleEnumSerializer(
            serialName = "fleet.themes.PDecorationStyle",
            values = PDecorationStyle.values()
        ) as KSerializer<Any>
    }
}
