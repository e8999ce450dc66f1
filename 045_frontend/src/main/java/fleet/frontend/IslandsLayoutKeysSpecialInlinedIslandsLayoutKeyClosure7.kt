/*
 * Singleton function object that returns the reflective KType of Boolean when invoked.
 */
package fleet.frontend

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IslandsLayoutKeysSpecialInlinedIslandsLayoutKeyClosure7 : () -> KType {
    override fun invoke() = typeOf<Boolean>()
}
