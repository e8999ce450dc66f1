package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope

/** Closes this dialog in the change at hand; see [ChangeScope.closeDialog]. */
context(changeScope: ChangeScope)
fun DialogEntity<*>.closeDialog() {
  changeScope.closeDialog(this)
}

/** Closes this dialog in the change at hand; see [ChangeScope.closeDialog]. */
context(changeScope: ChangeScope)
fun LegacyDialogEntity.closeDialog() {
  changeScope.closeDialog(this)
}
