/*
 * Returns the reflective KType of the imported MainToolbar class whenever this singleton is
 * invoked.
 */
package fleet.frontend

import kotlin.reflect.KType
import kotlin.reflect.typeOf

import elnovia.ui.components.MainToolbar

object IslandsLayoutKeysSpecialInlinedIslandsLayoutKeyClosure8 : () -> KType {
    override fun invoke() = typeOf<MainToolbar>()
}
