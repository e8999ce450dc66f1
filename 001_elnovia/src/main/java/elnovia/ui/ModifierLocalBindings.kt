package elnovia.ui

import androidx.compose.ui.modifier.ModifierLocal
import androidx.compose.ui.modifier.ModifierLocalReadScope
import elnovia.Bindings
import elnovia.ElnoviaKey
import java.util.Collections
import java.util.WeakHashMap

/** A provided modifier local value; the holder lets a null value be bound. */
internal class ModifierLocalValue(val value: Any?)

private val modifierLocalKeys: MutableMap<ModifierLocal<*>, ElnoviaKey<ModifierLocalValue>> =
  Collections.synchronizedMap(WeakHashMap())

/** The bindings key of a modifier local: one key per modifier local object. */
internal fun modifierLocalBindingKey(local: ModifierLocal<*>): ElnoviaKey<ModifierLocalValue> =
  modifierLocalKeys.getOrPut(local) { ElnoviaKey("modifierLocal@${System.identityHashCode(local)}") }

/** Reads modifier locals from bindings, falling back to each local's default. */
internal class BindingsModifierLocalReadScope(val bindings: Bindings) : ModifierLocalReadScope {
  @Suppress("UNCHECKED_CAST")
  override val <T> ModifierLocal<T>.current: T
    get() {
      val bound = bindings[modifierLocalBindingKey(this)] ?: return defaultValue()
      return bound.value as T
    }
}

/** The value of a modifier local that nothing provides: what its own default factory gives (a field the library keeps to itself). */
@Suppress("UNCHECKED_CAST")
private fun <T> ModifierLocal<T>.defaultValue(): T {
  val factory = ModifierLocal::class.java.getDeclaredField("defaultFactory").apply { isAccessible = true }
  return (factory.get(this) as () -> T)()
}
