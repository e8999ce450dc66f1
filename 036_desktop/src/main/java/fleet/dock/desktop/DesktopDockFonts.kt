package fleet.dock.desktop

import java.nio.file.Path

/**
 * Holds the path of every bundled font file under fontsDirectory. Each path is resolved on first
 * read and then reused; nothing here checks that the file exists.
 */
class DesktopDockFonts(val fontsDirectory: Path) {
  /**
   * Paths are relative to fontsDirectory, so a file moved in the fonts tree must be renamed here
   * too.
   */
  val JetBrainsMonoExtraBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraBold.ttf")
  val JetBrainsMonoBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Bold.ttf")
  val JetBrainsMonoSemiBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-SemiBold.ttf")
  val JetBrainsMonoMediumTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Medium.ttf")
  val JetBrainsMonoRegularTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Regular.ttf")
  val JetBrainsMonoLightTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Light.ttf")
  val JetBrainsMonoExtraLightTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraLight.ttf")
  val JetBrainsMonoThinTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Thin.ttf")
  val JetBrainsMonoExtraBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraBoldItalic.ttf")
  val JetBrainsMonoBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-BoldItalic.ttf")
  val JetBrainsMonoSemiBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-SemiBoldItalic.ttf")
  val JetBrainsMonoMediumItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-MediumItalic.ttf")
  /**
   * The regular italic file is named "JetBrainsMono-Italic.ttf", not "RegularItalic", so the
   * property name and file name differ on purpose.
   */
  val JetBrainsMonoRegularItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Italic.ttf")
  val JetBrainsMonoLightItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-LightItalic.ttf")
  val JetBrainsMonoExtraLightItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraLightItalic.ttf")
  val JetBrainsMonoThinItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ThinItalic.ttf")
  val InterBlackTTF: Path by resolveFont("Inter/ttf/Inter-Black.ttf")
  val InterExtraBoldTTF: Path by resolveFont("Inter/ttf/Inter-ExtraBold.ttf")
  val InterBoldTTF: Path by resolveFont("Inter/ttf/Inter-Bold.ttf")
  val InterSemiBoldTTF: Path by resolveFont("Inter/ttf/Inter-SemiBold.ttf")
  val InterMediumTTF: Path by resolveFont("Inter/ttf/Inter-Medium.ttf")
  val InterRegularTTF: Path by resolveFont("Inter/ttf/Inter-Regular.ttf")
  val InterLightTTF: Path by resolveFont("Inter/ttf/Inter-Light.ttf")
  val InterExtraLightTTF: Path by resolveFont("Inter/ttf/Inter-ExtraLight.ttf")
  val InterThinTTF: Path by resolveFont("Inter/ttf/Inter-Thin.ttf")
  val InterBlackItalicTTF: Path by resolveFont("Inter/ttf/Inter-BlackItalic.ttf")
  val InterExtraBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-ExtraBoldItalic.ttf")
  val InterBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-BoldItalic.ttf")
  val InterSemiBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-SemiBoldItalic.ttf")
  val InterMediumItalicTTF: Path by resolveFont("Inter/ttf/Inter-MediumItalic.ttf")
  /**
   * Inter follows the same rule: the regular italic is "Inter-Italic.ttf".
   */
  val InterRegularItalicTTF: Path by resolveFont("Inter/ttf/Inter-Italic.ttf")
  val InterLightItalicTTF: Path by resolveFont("Inter/ttf/Inter-LightItalic.ttf")
  val InterExtraLightItalicTTF: Path by resolveFont("Inter/ttf/Inter-ExtraLightItalic.ttf")
  val InterThinItalicTTF: Path by resolveFont("Inter/ttf/Inter-ThinItalic.ttf")
  /**
   * Variable fonts sit directly under Inter/, not under Inter/ttf/ like the static weights.
   */
  val InterVariable: Path by resolveFont("Inter/InterVariable.ttf")
  val InterVariableItalic: Path by resolveFont("Inter/InterVariable-Italic.ttf")
  val NotoColorEmoji: Path by resolveFont("NotoColorEmoji/NotoColorEmoji.ttf")

  /**
   * Wraps the lookup in lazy so fontsDirectory is only touched for fonts actually used.
   */
  private fun resolveFont(fontName: String): Lazy<Path> = lazy { fontsDirectory.resolve(fontName) }
}
