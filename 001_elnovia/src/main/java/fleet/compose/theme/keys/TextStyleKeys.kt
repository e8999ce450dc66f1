package fleet.compose.theme.keys

import androidx.compose.ui.unit.sp
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

/** Text styles of the theme; each name falls back to an Inter (code: JetBrains Mono) spec. */
object TextStyleKeys {
  private fun key(name: String, family: String, size: Int, weight: Int, italic: Boolean = false): ThemeKey<TextSpec> =
    ThemeKey(name, TextSpec(FontSpec(family, size.sp, weight, italic)))

  @JvmField val Code: ThemeKey<TextSpec> = key("code.text", "JetBrains Mono", 13, 400)
  @JvmField val Default: ThemeKey<TextSpec> = key("default.text", "Inter", 13, 400)
  @JvmField val DefaultMultiline: ThemeKey<TextSpec> = key("default.multiline.text", "Inter", 13, 400)
  @JvmField val DefaultSemiBold: ThemeKey<TextSpec> = key("default.semi.bold.text", "Inter", 13, 600)
  @JvmField val Header2: ThemeKey<TextSpec> = key("header2.text", "Inter", 20, 400)
  @JvmField val Header3: ThemeKey<TextSpec> = key("header3.text", "Inter", 16, 400)
  @JvmField val Header3SemiBold: ThemeKey<TextSpec> = key("header3.semi.bold.text", "Inter", 16, 600)
  val code: ThemeKey<TextSpec> = key("code.text", "JetBrains Mono", 13, 400)
  val codeBold: ThemeKey<TextSpec> = key("code.bold.text", "JetBrains Mono", 13, 700)
  val codeItalic: ThemeKey<TextSpec> = key("code.italic.text", "JetBrains Mono", 13, 400, italic = true)
  val default: ThemeKey<TextSpec> = key("default.text", "Inter", 13, 400)
  val defaultItalic: ThemeKey<TextSpec> = key("default.italic.text", "Inter", 13, 400, italic = true)
  val defaultMultiline: ThemeKey<TextSpec> = key("default.multiline.text", "Inter", 13, 400)
  val defaultSemiBold: ThemeKey<TextSpec> = key("default.semi.bold.text", "Inter", 13, 600)
  val header0SemiBold: ThemeKey<TextSpec> = key("header0.semi.bold.text", "Inter", 26, 600)
  val header1: ThemeKey<TextSpec> = key("header1.text", "Inter", 23, 400)
  val header1SemiBold: ThemeKey<TextSpec> = key("header1.semi.bold.text", "Inter", 23, 600)
  val header2: ThemeKey<TextSpec> = key("header2.text", "Inter", 20, 400)
  val header2SemiBold: ThemeKey<TextSpec> = key("header2.semi.bold.text", "Inter", 20, 600)
  val header3: ThemeKey<TextSpec> = key("header3.text", "Inter", 16, 400)
  val header3SemiBold: ThemeKey<TextSpec> = key("header3.semi.bold.text", "Inter", 16, 600)
  val header4SemiBold: ThemeKey<TextSpec> = key("header4.semi.bold.text", "Inter", 14, 600)
  val header5SemiBold: ThemeKey<TextSpec> = key("header5.semi.bold.text", "Inter", 13, 600)
  val medium: ThemeKey<TextSpec> = key("medium.text", "Inter", 13, 400)
  val mediumSemiBold: ThemeKey<TextSpec> = key("medium.semi.bold.text", "Inter", 13, 600)
  val small: ThemeKey<TextSpec> = key("small.text", "Inter", 11, 400)

  val allKeys: List<ThemeKey<TextSpec>> by lazy { listOf(Code, Default, DefaultMultiline, DefaultSemiBold, Header2, Header3, Header3SemiBold, code, codeBold, codeItalic, default, defaultItalic, defaultMultiline, defaultSemiBold, header0SemiBold, header1, header1SemiBold, header2, header2SemiBold, header3, header3SemiBold, header4SemiBold, header5SemiBold, medium, mediumSemiBold, small) }
}
