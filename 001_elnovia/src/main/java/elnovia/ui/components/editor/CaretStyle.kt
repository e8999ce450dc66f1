/*
 * Holds caret appearance settings. Colour, opacity and scale are read from optional State
 * multipliers on each access, so animated values reach drawing without a new style being built.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.graphics.applyAlpha

import elnovia.model.components.editor.TextAttributesKey

data class CaretStyle(
  val selectionTextAttrsKey: (Boolean) -> TextAttributesKey = ::defaultSelectionAttributes,
  val originalColor: Color,
  val blinking: Boolean,
  val pulsing: Boolean,
  val smooth: Boolean,
  val respectVCol: Boolean = false,
  val label: String?,
  val caretRenderer: CaretRenderer = CaretRenderers.VerticalThin.caretRenderer,
  private val sizeMultiplier: State<Float>? = null,
  private val opacityMultiplier: State<Float>? = null
) {
  /** A plain caret of [background] that blinks while [isActive]. */
  constructor(background: Color, isActive: Boolean, caretRenderer: CaretRenderer) : this(
    originalColor = background,
    blinking = isActive,
    pulsing = false,
    smooth = false,
    label = null,
    caretRenderer = caretRenderer,
  )

  /**
   * With an opacity State, its current value is applied as alpha to originalColor; without one,
   * originalColor is returned unchanged.
   */
  val color: Color
    get() = if (opacityMultiplier != null) {
      originalColor.applyAlpha(opacityMultiplier.value)
    } else {
      originalColor
    }
  /**
   * Both fall back to 1 when no State is supplied.
   */
  val opacity: Float
    get() = opacityMultiplier?.value ?: 1f
  val scale: Float
    get() = sizeMultiplier?.value ?: 1f
}
