package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity

/** The dialogs shown with this key, in [window] if given, otherwise in all windows. */
fun <T : Entity> DialogKey<T>.shownDialogs(window: WindowRootLayoutEntity? = null): List<DialogEntity<T>> =
  shownDialogs(this, window)
