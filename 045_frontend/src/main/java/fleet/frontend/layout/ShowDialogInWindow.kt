package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope

/** Shows [dialog] on top of the root layout of [window]. */
fun ChangeScope.showDialog(window: WindowEntity, dialog: LegacyDialogEntity) {
  showDialog(window.layout(), dialog)
}
