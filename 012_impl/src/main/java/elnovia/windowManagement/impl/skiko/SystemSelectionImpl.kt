package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.SystemSelection

/**
 * The X11 primary selection read and written as text through the AWT [clipboard] that holds it;
 * an unavailable selection reads as null and ignores writes.
 */
internal class SystemSelectionImpl(val clipboard: java.awt.datatransfer.Clipboard) : SystemSelection {
  override val selection: String?
    get() = SystemSelectionImplCommandExecutorClosure1x1(this)(Unit)

  override fun setSelection(text: String) {
    SystemSelectionImplCommandExecutorClosure1x2(this)(text)
  }
}
