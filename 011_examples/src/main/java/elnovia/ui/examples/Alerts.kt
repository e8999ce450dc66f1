package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.set
import elnovia.state
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.DoNotAsk
import elnovia.ui.core.alertDialog

/**
 * Gallery titled "Alerts": alert dialogs drawn in place, each followed by the last button pressed
 * in it, so the result handed to onAction can be seen.
 */
fun alertsExamples(): Gallery = gallery("Alerts", ElnoviaExamples.sourceCodeForFile("Alerts.kt")) {
  example("Confirm and Cancel") {
    val lastChoice = state { "none" }
    Column {
      alertDialog(
        "Reload file?",
        "The file has been changed on disk. Reloading drops the changes made in the editor.",
        null,
        { _, result -> lastChoice set describe(result.type, result.doNotAsk) },
        AlertDialogAction.Confirm("Reload", isDefault = true),
        AlertDialogAction.Cancel(),
      )
      Spacer(Modifier.height(8.dp))
      UiText("Last choice: ${read(lastChoice)}")
    }
  }
  example("Dangerous Action with Do Not Ask") {
    val lastChoice = state { "none" }
    val doNotAsk = state<DoNotAsk?> { DoNotAsk(false) }
    Column {
      alertDialog(
        "Delete 3 files?",
        "The files are moved to the trash.",
        doNotAsk,
        { _, result -> lastChoice set describe(result.type, result.doNotAsk) },
        AlertDialogAction.Confirm("Delete", dangerous = true),
        AlertDialogAction.Custom("Show Files"),
        AlertDialogAction.Cancel(),
      )
      Spacer(Modifier.height(8.dp))
      UiText("Last choice: ${read(lastChoice)}")
    }
  }
}

/** The pressed button as text, with the state of the "do not ask" box when it was checked. */
private fun describe(type: AlertDialogActionType, doNotAsk: Boolean): String {
  val name = when (type) {
    AlertDialogActionType.Confirm -> "Confirm"
    AlertDialogActionType.Cancel -> "Cancel"
    is AlertDialogActionType.Custom -> type.name
  }
  return if (doNotAsk) "$name (do not ask again)" else name
}
