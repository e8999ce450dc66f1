/*
 * Runs auto-save as a worker that collects autoSaveQuery as a flow into an AutoSaveCollector. A
 * private helper tests whether a window's focused tab is a save-sensitive view.
 */
package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.queryAsFlow

import kotlin.jvm.internal.Ref

suspend fun autoSaveWorker() {
  // Mutable boolean cell, false initially, shared with the collector so state survives between
  // emitted values.
  val prev = Ref.BooleanRef()
  queryAsFlow(autoSaveQuery).collect(AutoSaveCollector(prev))
}

// True when the active tab of the focused split panel is a save-sensitive view.
private fun WindowEntity.isSaveSensitiveTabFocused(): Boolean {
  // Only a SplitPanelEntity focus can yield a tab; takeIfExists gives null for an entity no longer
  // in the database.
  val selected = when (val focused = focusedChild) {
    is SplitPanelEntity -> focused.takeIfExists()?.active?.active
    else -> null
  }
  return when (selected) {
    is ViewEntity -> selected.saveSensitive
    else -> false
  }
}
