package elnovia.windowManagement.impl.skiko

import javax.swing.JCheckBoxMenuItem

/** A menu bar entry with a check mark that calls [onAction] with the cookie of its callback when chosen. */
class SkikoJCheckBoxMenuItem(text: String?, checked: Boolean, private val onAction: (Long) -> Unit) : JCheckBoxMenuItem(text, checked) {
  var callbackId: Long = 0L

  init {
    addActionListener { onAction(callbackId) }
  }
}
