package fleet.frontend.layout

import com.jetbrains.rhizomedb.all

/**
 * The window that holds focus now, else the one whose layout was focused most recently
 * (the highest focus counter), else any window; null when no window exists.
 */
fun lastFocusedWindowOrNull(): WindowEntity? {
  val windows = WindowEntity::class.all()
  return windows.firstOrNull { it.focused }
         ?: windows.maxByOrNull { it.layoutOrNull()?.focusCounter?.second ?: Long.MIN_VALUE }
}

/** Like [lastFocusedWindowOrNull], but throws when no window exists. */
fun lastFocusedWindow(): WindowEntity =
  lastFocusedWindowOrNull() ?: error("There is no window")
