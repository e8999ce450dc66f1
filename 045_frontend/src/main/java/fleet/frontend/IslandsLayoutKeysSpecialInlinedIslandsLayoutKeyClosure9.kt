/*
 * Yields Boolean's KType when invoked, the same value Closure7 returns.
 */
package fleet.frontend

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IslandsLayoutKeysSpecialInlinedIslandsLayoutKeyClosure9 : () -> KType {
    override fun invoke() = typeOf<Boolean>()
}
