/*
 * Keeps per-file expanded flags and a scroll target as one ExpandedMapState in a database entity;
 * each change copies the current state and writes it back through setState inside a ChangeScope.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress

class ExpandedMap(override val eid: Int) : Entity {
  val state by StateAttr

  fun expandedCount(): Int = state.keys.size

  /**
   * Falls back to default only for absent keys, since collapsed keys stay stored as false.
   */
  fun isExpanded(key: FileAddress, default: Boolean = false): Boolean =
    state.keys[key] ?: default

  fun scrollPosition(): FileAddress? = state.scrollTo

  fun ChangeScope.toggle(key: FileAddress, expanded: Boolean): Boolean {
    setState(state.copy(keys = state.keys.put(key, expanded)))
    return expanded
  }

  fun ChangeScope.expand(keys: List<FileAddress>) {
    val map = keys.associateWith { true }
    // Scroll target moves to the first newly expanded key; an empty list sets it to null.
    setState(state.copy(keys = state.keys.putAll(map), scrollTo = keys.firstOrNull()))
  }

  fun ChangeScope.scrollTo(to: FileAddress?) {
    setState(state = state.copy(scrollTo = to))
  }

  companion object : EntityType<ExpandedMap>(ExpandedMap::class, ::ExpandedMap) {
    val StateAttr = requiredValue("state", ExpandedMapState.serializer())
  }

  fun ChangeScope.setState(state: ExpandedMapState) {
    this@ExpandedMap[StateAttr] = state
  }
}
