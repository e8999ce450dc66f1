package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.DockIconPath
import elnovia.windowManagement.extensions.registerAssetFont
import elnovia.windowManagement.extensions.setDockIconPath
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AwtSkikoWindowManagerTest {
  @Test
  fun theRequestedDockIconPathIsKeptEvenWhereNoIconCanBeShown() {
    AwtSkikoWindowManager.setDockIconPath("/nonexistent/icon.png")
    assertEquals("/nonexistent/icon.png", AwtSkikoWindowManager[DockIconPath])
  }

  @Test
  fun anUnreadableFontFileIsAFailureAndIsNotRecorded() {
    val result = AwtSkikoWindowManager.registerAssetFont("/nonexistent/font.ttf")
    assertTrue(result.isFailure)
    assertFalse("/nonexistent/font.ttf" in AwtSkikoWindowManager.registeredAssetFontPaths)
  }
}
