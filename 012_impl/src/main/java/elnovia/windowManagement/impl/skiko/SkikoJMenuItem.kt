package elnovia.windowManagement.impl.skiko

import javax.swing.JMenuItem

/** A menu bar entry that calls [onAction] with the cookie of the callback it stands for when chosen. */
class SkikoJMenuItem(text: String?, private val onAction: (Long) -> Unit) : JMenuItem(text) {
  var callbackId: Long = 0L

  init {
    addActionListener { onAction(callbackId) }
  }
}
