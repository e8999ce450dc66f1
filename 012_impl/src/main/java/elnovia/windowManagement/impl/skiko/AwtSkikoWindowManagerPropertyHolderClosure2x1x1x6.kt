package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import elnovia.windowManagement.api.Clipboard

/**
 * The desktop's clipboard through java.awt.datatransfer; without a display a clipboard private to this process,
 * so that what is copied can still be pasted. Made once, on the first read.
 */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x6 : () -> Clipboard {
  private val clipboard: Clipboard by lazy {
    ClipboardImpl(
      if (GraphicsEnvironment.isHeadless()) java.awt.datatransfer.Clipboard("clipboard")
      else Toolkit.getDefaultToolkit().systemClipboard
    )
  }

  override fun invoke(): Clipboard = clipboard
}
