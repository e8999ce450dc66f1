package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.RegisterAssetFont

/** Registers the font file at the path through the manager's own command, for AWT and for text drawn by Skia. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x19 : (String) -> Unit {
  override fun invoke(path: String) {
    AwtSkikoWindowManager.execute(RegisterAssetFont, path).getOrThrow()
  }
}
