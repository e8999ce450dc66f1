/*
 * Adapts a persistent map builder to SerializableOpenMap.Mut, storing each value in serialized
 * form under its key's raw key.
 */
package fleet.frontend.code.symbols

import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializedValue

import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.KSerializer

// Writes serialized values straight into the transient map builder.
class GotoEverywhereProviderResultContentInvokeSuspendInlinedUpdateClosure1x7x1(private val builder: PersistentMap.Builder<Any, SerializedValue>) : SerializableOpenMap.Mut {
  override fun set(key: SerializableKey<*, *>, v: Any) {
    // The cast widens the key's serializer to accept Any, so that v, typed Any, can be passed to
    // it.
    @Suppress("UNCHECKED_CAST")
    builder.put(key.key, SerializedValue.fromDeserializedValue(v, key.serializer as KSerializer<Any>))
  }

  /**
   * Removal uses the same raw key.key as set, so a set followed by a remove leaves no entry.
   */
  override fun remove(key: SerializableKey<*, *>) {
    builder.remove(key.key)
  }
}
