@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Density
import elnovia.ReadScope

/** A side of a rectangle. */
enum class Edge { Top, Bottom, Start, End }

/** The state a control is drawn in; all but Disabled also tell whether it has focus. */
sealed class InteractionState {
  abstract val isFocused: Boolean

  data object Disabled : InteractionState() {
    override val isFocused: Boolean get() = false
  }

  data class Idle(override val isFocused: Boolean = false) : InteractionState()
  data class Hovered(override val isFocused: Boolean = false) : InteractionState()
  data class Pressed(override val isFocused: Boolean = false) : InteractionState()

  companion object {
    /** Enabled, neither hovered, pressed nor focused. */
    val Default: InteractionState = Idle(false)
  }
}

/** Font rasterization of the text in the subtree. */
val LocalFontRasterizationSettings: ProvidableCompositionLocal<FontRasterizationSettings> =
  staticCompositionLocalOf { FontRasterizationSettings.PlatformDefault }

@JvmField
val localFontRasterizationSettings: ProvidableCompositionLocal<FontRasterizationSettings> = LocalFontRasterizationSettings

/** The color content is drawn in, set by surfaces for their children. */
val LocalContentColor: ProvidableCompositionLocal<Color> = compositionLocalOf { Color.Unspecified }

@JvmField
val localContentColor: ProvidableCompositionLocal<Color> = LocalContentColor

/** The zoom factor of the user interface. */
val LocalScale: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

@JvmField
val localScale: ProvidableCompositionLocal<Float> = LocalScale

@Composable
@ReadOnlyComposable
fun getDensity(): Density = LocalDensity.current

val ReadScope.density: Density
  @Composable
  @ReadOnlyComposable
  get() = LocalDensity.current
