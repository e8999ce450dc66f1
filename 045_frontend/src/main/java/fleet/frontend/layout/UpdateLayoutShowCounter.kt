package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope

/** Marks the root layout of [window] and its ancestors as the latest shown. */
fun ChangeScope.updateLayoutShowCounter(window: WindowEntity) {
  updateLayoutShowCounter(window.layout())
}
