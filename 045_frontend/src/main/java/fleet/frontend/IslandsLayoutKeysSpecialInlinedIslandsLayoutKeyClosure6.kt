/*
 * Supplies the reflective KType of PanelsStyle as a parameterless function object.
 */
package fleet.frontend

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IslandsLayoutKeysSpecialInlinedIslandsLayoutKeyClosure6 : () -> KType {
    override fun invoke() = typeOf<PanelsStyle>()
}
