/*
 * Resolves the final TextAttributes for an editor TextAttributesKey from a Theme. textAttrs starts
 * from the theme's stored attributes or DEFAULT_TEXT. It replaces the foreground and background
 * from other keys or explicit colors, optionally raises foreground contrast, then applies
 * decoration, font and line flags and the key's layer. Contrast repair goes through
 * increaseContrastRatioForFgColor, which picks a fallback color for findSuitableColor to blend,
 * and results are memoized in cacheAnything. readColor turns any theme value into a color for
 * these steps.
 */
@file:JvmName("ThemeKt")

package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.graphics.alphaComposition
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.graphics.contrast
import fleet.compose.theme.text.FontModifier
import fleet.compose.theme.text.TextAttributes
import elnovia.model.Theme
import elnovia.model.ThemeKey
import elnovia.model.components.editor.ContrastCheck
import elnovia.model.components.editor.TextAttributesKey

const val DefaultLayer: Int = 1
/**
 * Fallback when the theme holds no TextAttributes under the key's name, so textAttrs always has
 * something to copy from.
 */
val DEFAULT_TEXT: TextAttributes = TextAttributes(
  null,
  null,
  null,
  null,
  Int.MIN_VALUE,
  decoration = null
)

public fun Theme.textAttrs(textAttrsKey: TextAttributesKey): TextAttributes {
  var foundAttrs: TextAttributes = getTextAttribute(textAttrsKey.key.name) as? TextAttributes ?:
    DEFAULT_TEXT
  val contrastCheck: ContrastCheck? = textAttrsKey.contrastCheck
  // Text and fill keys equal to the main key mean neither color is overridden, the first condition
  // for skipping every copy below.
  if (textAttrsKey.textKey == textAttrsKey.key && textAttrsKey.fillKey == textAttrsKey.key) {
    if (!textAttrsKey.bold && !textAttrsKey.italic && !textAttrsKey.fullLine &&
      !textAttrsKey.extendToLineEndOnLineCorner && textAttrsKey.decoration == null &&
      !textAttrsKey.showEmptyIntervals) {
      // Early return only when nothing would change: no overrides, no flags, no contrast check,
      // and the layer already matches the key's layer.
      if (foundAttrs.layer == textAttrsKey.layer && contrastCheck == null) {
        return foundAttrs
      }
    }
  }

  // We want to override certain keys of when a different foreground or background is used
  if (textAttrsKey.textKey != textAttrsKey.key) {
    // An explicit textColor wins over the color read from textKey; if both are null the stored
    // foreground stays.
    val textColor: Color? = textAttrsKey.textColor ?: readColor(textAttrsKey.textKey)
    if (textColor != null) {
      foundAttrs = foundAttrs.copy(foregroundColor = textColor)
    }
  }

  if (textAttrsKey.fillKey != textAttrsKey.key) {
    val fillColor: Color? = textAttrsKey.fillColor ?: readColor(textAttrsKey.fillKey)
    if (fillColor != null) {
      foundAttrs = foundAttrs.copy(backgroundColor = fillColor)
    }
  }
  val background: Color? = foundAttrs.backgroundColor
  val foreground: Color? = foundAttrs.foregroundColor
  // Contrast is checked only when both colors are known after the overrides, e.g. a key with a
  // contrastCheck but no background keeps its foreground untouched.
  foundAttrs = if (contrastCheck != null && background != null && foreground != null) {
    val key = ContrastCheckCacheKey(foreground,
      background,
      contrastCheck.brightestFallback,
      contrastCheck.darkestFallback)

    // The cache key holds both colors and both fallback keys, so each such combination is computed
    // once; the stored value is cast back to Color.
    val cachedColor: Color = cacheAnything.computeIfAbsent(key) {
      increaseContrastRatioForFgColor(foreground, background, contrastCheck)
    } as Color

    foundAttrs.copy(foregroundColor = cachedColor)
  }
  else {
    foundAttrs
  }
  if (textAttrsKey.decoration != null) {
    foundAttrs = foundAttrs.copy(decoration = textAttrsKey.decoration)
  }
  if (textAttrsKey.bold) {
    val fontModifier = foundAttrs.fontModifier ?: FontModifier()
    foundAttrs = foundAttrs.copy(fontModifier = fontModifier.copy(bold = true))
  }
  if (textAttrsKey.italic) {
    val fontModifier = foundAttrs.fontModifier ?: FontModifier()
    foundAttrs = foundAttrs.copy(fontModifier = fontModifier.copy(italic = true))
  }
  if (textAttrsKey.fullLine) {
    foundAttrs = foundAttrs.copy(fullLine = true)
  }
  if (textAttrsKey.extendToLineEndOnLineCorner) {
    foundAttrs = foundAttrs.copy(extendToLineEndOnLineCorner = true)
  }
  if (textAttrsKey.showEmptyIntervals) {
    foundAttrs = foundAttrs.copy(showEmptyIntervals = true)
  }
  // Past the fast path, the key's layer always replaces the stored one.
  foundAttrs = foundAttrs.copy(layer = textAttrsKey.layer)

  return foundAttrs
}

private fun Theme.increaseContrastRatioForFgColor(
  fgColor: Color,
  bgColor: Color,
  contrastCheck: ContrastCheck): Color {
  val currentContrast: Double = contrast(fgColor, bgColor)
  // Below 2.8 the foreground is blended toward a fallback; at or above it the foreground is
  // returned as is.
  if (currentContrast < 2.8) {
    // Both fallbacks must resolve; a missing one throws IllegalArgumentException naming the key.
    val brightestColor: Color = requireNotNull(readColor(contrastCheck.brightestFallback)) {
      "Cannot find a color for ${contrastCheck.brightestFallback}"
    }
    val darkestColor: Color = requireNotNull(readColor(contrastCheck.darkestFallback)) {
      "Cannot find a color for ${contrastCheck.darkestFallback}"
    }

    val contrastWithBright: Double = contrast(brightestColor, bgColor)
    val contrastWithDark: Double = contrast(darkestColor, bgColor)

    // choose the one with more contrast
    val colorToMixWith: Color = when {
      // Ties go to the darkest fallback.
      contrastWithBright > contrastWithDark -> brightestColor
      else -> darkestColor
    }
    return findSuitableColor(colorToMixWith, fgColor, bgColor)
  }
  else {
    return fgColor
  }
}

/**
 * Tries origin at alpha 0.8, 0.6, 0.4, then 0.2, composited with substitution, and returns the
 * first blend whose contrast with background exceeds 2.8; the 0.2 blend is returned even if it
 * stays below.
 */
private fun findSuitableColor(substitution: Color, origin: Color, background: Color): Color {
  val alphas: MutableList<Float> = arrayListOf(0.2f, 0.4f, 0.6f, 0.8f)
  for (alpha in alphas.reversed()) {
    val schemeWithAlpha: Color = origin.applyAlpha(alpha).alphaComposition(substitution)

    if (contrast(background, schemeWithAlpha) > 2.8 || alpha == alphas.first()) {
      return schemeWithAlpha
    }
  }
  // The loop returns by its last pass, since alpha 0.2 equals alphas.first().
  error("unreachable")
}

/**
 * TextAttributes give their foreground, a Color is itself, a missing value gives null, and any
 * other type throws IllegalStateException.
 */
private fun Theme.readColor(key: ThemeKey<*>): Color? {
  val attr: Any? = getOrNull(key)
  return when (attr) {
    is TextAttributes -> attr.foregroundColor
    is Color -> attr
    null -> null
    else -> error("Can't read color with key: ${key}, got result: ${attr}")
  }
}
