/*
 * Models a popup entity offering a titled list of items and returning the chosen one to a waiting
 * caller. The items and result deferred are transient attributes, while the title and optional
 * flags are serialized values. Callers suspend in await until confirm completes the deferred and
 * closes the popup.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.change

import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.builtins.serializer

interface ChooserPopupEntity<T : Any?> : EditorPopupEntity {
  /**
   * Unchecked cast from the untyped stored list, so element type T is not verified.
   */
  val data: List<T>
    get() = getRequired(dataAttr) as List<T>

  val title: String
    get() = getRequired(titleAttr)

  val result: CompletableDeferred<T>
    get() = getRequired(resultAttr) as CompletableDeferred<T>

  val showAsList: Boolean?
    get() = getOptional(showAsListAttr)

  val defaultIndex: Int?
    get() = getOptional(defaultIndexAttr)

  val expressionMarkupEntity: ExpressionMarkupEntity?
    get() = getOptional(expressionMarkupEntityAttr)

  /**
   * Completes the result before closing so waiters resume; a second confirm leaves the first value
   * in place, since the deferred completes only once.
   */
  suspend fun confirm(item: T) {
    result.complete(item)
    change { this@ChooserPopupEntity.close(this) }
  }

  suspend fun await(): T = result.await()

  suspend fun onUpdate(index: Int)

  companion object : Mixin<ChooserPopupEntity<*>>(
    ChooserPopupEntity::class,
    EditorPopupEntity) {
    val dataAttr = requiredTransient<List<Any?>>("data")

    val titleAttr = requiredValue<String>("title", String.serializer())
    val resultAttr = requiredTransient<CompletableDeferred<Any?>>("result")

    val showAsListAttr = optionalValue<Boolean>("showAsList", Boolean.serializer())
    val defaultIndexAttr = optionalValue<Int>("defaultIndex", Int.serializer())
    val expressionMarkupEntityAttr = optionalRef<ExpressionMarkupEntity>("expressionMarkupEntity", RefFlags.CASCADE_DELETE)
  }
}
