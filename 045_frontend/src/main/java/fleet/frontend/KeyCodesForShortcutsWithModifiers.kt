/*
 * Serializable choice of which keyboard layer supplies shortcut key codes, stored under camelCase
 * names.
 */
package fleet.frontend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KeyCodesForShortcutsWithModifiers {
    @SerialName("fromBaseLayer")
    FromBaseLayer,

    @SerialName("fromModifierLayerIfSupported")
    FromModifierLayerIfSupported
}
