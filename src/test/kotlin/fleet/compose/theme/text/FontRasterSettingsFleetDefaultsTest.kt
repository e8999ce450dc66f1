@file:OptIn(ExperimentalTextApi::class)

package fleet.compose.theme.text

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class FontRasterSettingsFleetDefaultsTest {
  private fun <T> withOsName(name: String, block: () -> T): T {
    val saved = System.getProperty("os.name")
    System.setProperty("os.name", name)
    try {
      return block()
    }
    finally {
      System.setProperty("os.name", saved)
    }
  }

  @Test
  fun macOsGetsUnhintedSubpixelPositionedText() {
    val settings = withOsName("Mac OS X") { FontRasterSettingsFleetDefaults.defaultForCurrentPlatform() }
    assertEquals(FontHinting.None, settings.hinting)
    assertTrue(settings.subpixelPositioning)
  }

  @Test
  fun otherSystemsGetThePlatformDefault() {
    val settings = withOsName("Linux") { FontRasterSettingsFleetDefaults.defaultForCurrentPlatform() }
    assertEquals(FontRasterizationSettings.PlatformDefault, settings)
  }
}
