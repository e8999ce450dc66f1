/*
 * Supplies the PFontStyle enum serializer from an object callable as a zero-argument function; the
 * file-level suppression lets it reach the internal createSimpleEnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.themes

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Creates the enum serializer used by PFontStyle's companion.
internal object PFontStyleCompanionClosure : () -> KSerializer<Any> {
    /**
     * The cast widens the enum serializer to KSerializer<Any>, the return type the function
     * interface requires.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): KSerializer<Any> =
        createSimpleEnumSerializer("fleet.themes.PFontStyle", PFontStyle.values()) as KSerializer<Any>
}
