package elnovia.model

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import elnovia.composeAndRun
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import kotlin.test.Test
import kotlin.test.assertEquals

class ThemeKeyTest {
  @Test
  fun keyResolvesToTheValueOfTheCurrentTheme() {
    val red = Theme(mapOf(ThemeKeys.textPrimary to Color.Red))
    val blue = Theme(mapOf(ThemeKeys.textPrimary to Color.Blue))
    val seen = mutableListOf<Color>()
    var current by mutableStateOf(red)
    composeAndRun(
      {
        CompositionLocalProvider(LocalTheme provides current) {
          seen += getTheme()[ThemeKeys.textPrimary]
        }
      },
      { current = blue },
    )
    assertEquals(listOf(Color.Red, Color.Blue), seen)
  }

  @Test
  fun missingKeyReadsItsDefault() {
    assertEquals(ThemeKeys.textPrimary.default, Theme.Empty[ThemeKeys.textPrimary])
    assertEquals(Color.Green, Theme(mapOf(ThemeKey<Color>(ThemeKeys.textPrimary.name) to Color.Green))[ThemeKeys.textPrimary])
  }
}
