package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope

/** Marks the root layout of [window] and its ancestors as the latest focused. */
fun ChangeScope.updateLayoutFocusCounter(window: WindowEntity) {
  updateLayoutFocusCounter(window.layout())
}
