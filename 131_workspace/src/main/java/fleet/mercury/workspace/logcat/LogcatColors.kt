/*
 * Picks terminal RGB colors for logcat output: fixed text colors, per-level foreground, background
 * and message colors, and a tag color chosen by hashing the tag string into one of two 15-entry
 * palettes. Every function branches on isLightTheme first, so each color has a light and a dark
 * variant, and a result cached before a theme change keeps the old variant.
 */
package fleet.mercury.workspace.logcat

import fleet.api.exec.TerminalColor
import fleet.mercury.protocol.logcat.LogLevel
import kotlin.math.abs

/**
 * Near-black on light themes and light grey on dark ones, so plain text contrasts with either
 * background.
 */
fun defaultLogColor(isLightTheme: Boolean): TerminalColor =
  if (isLightTheme) {
    TerminalColor.RGB(
      24,
      24,
      24
    )
  } else {
    TerminalColor.RGB(
      209,
      209,
      209
    )
  }

/**
 * A single mid-grey with no theme branch, unlike the other colors here.
 */
val secondaryLogColor = TerminalColor.RGB(
  137,
  137,
  137
)

/**
 * Light, pastel colors for dark backgrounds; the order is part of the mapping because tagColor
 * picks by index, so reordering or resizing the list reassigns colors to existing tags.
 */
private val darkTagsPalette = listOf(
  TerminalColor.RGB(
    185,
    185,
    255
  ),
  TerminalColor.RGB(
    194,
    156,
    240
  ),
  TerminalColor.RGB(
    130,
    212,
    248
  ),
  TerminalColor.RGB(
    252,
    165,
    231
  ),
  TerminalColor.RGB(
    184,
    247,
    193
  ),
  TerminalColor.RGB(
    218,
    183,
    192
  ),
  TerminalColor.RGB(
    246,
    167,
    136
  ),
  TerminalColor.RGB(
    108,
    234,
    199
  ),
  TerminalColor.RGB(
    255,
    228,
    149
  ),
  TerminalColor.RGB(
    164,
    216,
    150
  ),
  TerminalColor.RGB(
    235,
    133,
    159
  ),
  TerminalColor.RGB(
    191,
    159,
    190
  ),
  TerminalColor.RGB(
    171,
    184,
    179
  ),
  TerminalColor.RGB(
    186,
    190,
    193
  ),
  TerminalColor.RGB(
    229,
    191,
    151
  )
)

/**
 * Same length as darkTagsPalette and indexed by the same hash, so a tag lands on the same index in
 * both lists when the theme switches; keeping the two lengths equal preserves that.
 */
private val lightTagsPalette = listOf(
  TerminalColor.RGB(
    59,
    61,
    221
  ),
  TerminalColor.RGB(
    114,
    58,
    182
  ),
  TerminalColor.RGB(
    2,
    112,
    159
  ),
  TerminalColor.RGB(
    155,
    0,
    118
  ),
  TerminalColor.RGB(
    0,
    120,
    17
  ),
  TerminalColor.RGB(
    143,
    74,
    92
  ),
  TerminalColor.RGB(
    188,
    63,
    15
  ),
  TerminalColor.RGB(
    18,
    115,
    88
  ),
  TerminalColor.RGB(
    136,
    102,
    0
  ),
  TerminalColor.RGB(
    18,
    61,
    7
  ),
  TerminalColor.RGB(
    121,
    14,
    41
  ),
  TerminalColor.RGB(
    90,
    12,
    89
  ),
  TerminalColor.RGB(
    67,
    78,
    74
  ),
  TerminalColor.RGB(
    108,
    112,
    114
  ),
  TerminalColor.RGB(
    113,
    69,
    22
  )
)

/**
 * Level label foreground; the when has no else branch, so a new LogLevel value needs a case in
 * both theme branches here, in bgColor and in messageFgColor.
 */
fun LogLevel.fgColor(isLightTheme: Boolean): TerminalColor =
  if (isLightTheme) {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        0,
        0,
        0
      )
      LogLevel.Debug -> TerminalColor.RGB(
        21,
        101,
        200
      )
      LogLevel.Info -> TerminalColor.RGB(
        19,
        102,
        78
      )
      LogLevel.Warn -> TerminalColor.RGB(
        154,
        101,
        30
      )
      LogLevel.Error -> TerminalColor.RGB(
        192,
        50,
        72
      )
      // Assert inverts the usual scheme on light themes: pale text here over the dark red that
      // bgColor returns for Assert.
      LogLevel.Assert -> TerminalColor.RGB(
        248,
        212,
        219
      )
    }
  } else {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        255,
        255,
        255
      )
      LogLevel.Debug -> TerminalColor.RGB(
        109,
        170,
        247
      )
      LogLevel.Info -> TerminalColor.RGB(
        76,
        169,
        136
      )
      LogLevel.Warn -> TerminalColor.RGB(
        248,
        171,
        23
      )
      LogLevel.Error -> TerminalColor.RGB(
        234,
        75,
        103
      )
      LogLevel.Assert -> TerminalColor.RGB(
        217,
        57,
        83
      )
    }
  }


/**
 * Background meant to pair with fgColor for the same level and theme; light themes get pale tints
 * and dark themes deep shades, except light Assert.
 */
fun LogLevel.bgColor(isLightTheme: Boolean): TerminalColor =
  if (isLightTheme) {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        194,
        194,
        194
      )
      LogLevel.Debug -> TerminalColor.RGB(
        191,
        217,
        248
      )
      LogLevel.Info -> TerminalColor.RGB(
        199,
        236,
        220
      )
      LogLevel.Warn -> TerminalColor.RGB(
        254,
        223,
        176
      )
      LogLevel.Error -> TerminalColor.RGB(
        243,
        180,
        191
      )
      LogLevel.Assert -> TerminalColor.RGB(
        192,
        50,
        72
      )
    }
  } else {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        56,
        56,
        56
      )
      LogLevel.Debug -> TerminalColor.RGB(
        22,
        55,
        100
      )
      LogLevel.Info -> TerminalColor.RGB(
        19,
        73,
        57
      )
      LogLevel.Warn -> TerminalColor.RGB(
        90,
        58,
        20
      )
      LogLevel.Error -> TerminalColor.RGB(
        118,
        27,
        45
      )
      LogLevel.Assert -> TerminalColor.RGB(
        57,
        8,
        19
      )
    }
  }

/**
 * Color for the message body; light themes reuse fgColor except for Verbose and Assert, while dark
 * themes also differ for Debug, Warn and Error and match fgColor only for Info and Assert.
 */
fun LogLevel.messageFgColor(isLightTheme: Boolean): TerminalColor =
  if (isLightTheme) {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        56,
        56,
        56
      )
      LogLevel.Debug -> TerminalColor.RGB(
        21,
        101,
        200
      )
      LogLevel.Info -> TerminalColor.RGB(
        19,
        102,
        78
      )
      LogLevel.Warn -> TerminalColor.RGB(
        154,
        101,
        30
      )
      LogLevel.Error -> TerminalColor.RGB(
        192,
        50,
        72
      )
      LogLevel.Assert -> TerminalColor.RGB(
        118,
        27,
        45
      )
    }
  } else {
    when (this) {
      LogLevel.Verbose -> TerminalColor.RGB(
        194,
        194,
        194
      )
      LogLevel.Debug -> TerminalColor.RGB(
        77,
        155,
        248
      )
      LogLevel.Info -> TerminalColor.RGB(
        76,
        169,
        136
      )
      LogLevel.Warn -> TerminalColor.RGB(
        225,
        151,
        27
      )
      LogLevel.Error -> TerminalColor.RGB(
        236,
        115,
        136
      )
      LogLevel.Assert -> TerminalColor.RGB(
        217,
        57,
        83
      )
    }
  }

// abs after the remainder, so Int.MIN_VALUE still gives a valid index
private fun <T> List<T>.atHash(hash: Int) =
  this[abs(hash % size)]

/**
 * String.hashCode depends only on the characters, so a tag gets the same color every time.
 * Example: a hash of -17 with 15 entries gives -17 % 15 = -2, then abs gives index 2.
 */
fun String.tagColor(isLightTheme: Boolean): TerminalColor =
  (if (isLightTheme) lightTagsPalette else darkTagsPalette).atHash(hashCode())
