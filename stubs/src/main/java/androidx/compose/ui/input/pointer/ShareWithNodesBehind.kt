// Stands in for the Compose fork's PointerInputScope.shareWithNodesBehind.
package androidx.compose.ui.input.pointer

import java.util.Collections
import java.util.WeakHashMap

private val sharingScopes: MutableMap<PointerInputScope, Boolean> = Collections.synchronizedMap(WeakHashMap())

/**
 * Whether the pointer input of this scope lets the nodes behind it receive the same events; false
 * until set.
 */
var PointerInputScope.shareWithNodesBehind: Boolean
  get() = sharingScopes[this] ?: false
  set(value) {
    sharingScopes[this] = value
  }
