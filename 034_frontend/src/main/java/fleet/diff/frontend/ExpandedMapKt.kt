/*
 * Creates ExpandedMap entities, either with every given address expanded and the first one as
 * scroll target, or from a ready-made state.
 */
@file:JvmName("ExpandedMapKt")

package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress

import kotlinx.collections.immutable.toPersistentHashMap

fun ChangeScope.newExpandedMap(initial: Collection<FileAddress>): ExpandedMap =
  ExpandedMap.new {
    it[ExpandedMap.StateAttr] =
      ExpandedMapState(initial.associateWith { true }.toPersistentHashMap(), initial.firstOrNull())
  }


fun ChangeScope.newExpandedMap(initial: FileAddress? = null): ExpandedMap =
  newExpandedMap(initial?.let { listOf(it) } ?: emptyList())

fun ChangeScope.newExpandedMap(state: ExpandedMapState): ExpandedMap =
  ExpandedMap.new {
    it[ExpandedMap.StateAttr] = state
  }
