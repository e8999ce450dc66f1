package elnovia.ui.loop

import androidx.compose.runtime.Composable
import elnovia.windowManagement.api.WindowManager

/** The window manager of the UI being composed, as a property. */
val windowManager: WindowManager
  @Composable get() = LocalWindowManager.current
