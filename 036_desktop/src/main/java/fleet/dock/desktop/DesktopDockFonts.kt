/*
 * Gives the path of each bundled font file under one fonts directory: the JetBrains Mono and Inter
 * families in every weight and italic, the two variable Inter fonts, and Noto Color Emoji. Each
 * property is delegated to a lazy value from resolveFont, so a path is built only when it is first
 * read and then cached.
 */
package fleet.dock.desktop

import java.nio.file.Path

/**
 * Every font path is fontsDirectory joined with a fixed relative name, so a relative
 * fontsDirectory yields relative font paths.
 */
class DesktopDockFonts(val fontsDirectory: Path) {
  /**
   * For example, with fontsDirectory "fonts" this reads as
   * "fonts/JetBrainsMono/JetBrainsMono-ExtraBold.ttf".
   */
  val jetBrainsMonoExtraBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraBold.ttf")
  val jetBrainsMonoBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Bold.ttf")
  val jetBrainsMonoSemiBoldTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-SemiBold.ttf")
  val jetBrainsMonoMediumTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Medium.ttf")
  val jetBrainsMonoRegularTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Regular.ttf")
  val jetBrainsMonoLightTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Light.ttf")
  val jetBrainsMonoExtraLightTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraLight.ttf")
  val jetBrainsMonoThinTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Thin.ttf")
  val jetBrainsMonoExtraBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraBoldItalic.ttf")
  val jetBrainsMonoBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-BoldItalic.ttf")
  val jetBrainsMonoSemiBoldItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-SemiBoldItalic.ttf")
  val jetBrainsMonoMediumItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-MediumItalic.ttf")
  /**
   * The regular italic file is named "-Italic.ttf", not "-RegularItalic.ttf".
   */
  val jetBrainsMonoRegularItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-Italic.ttf")
  val jetBrainsMonoLightItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-LightItalic.ttf")
  val jetBrainsMonoExtraLightItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ExtraLightItalic.ttf")
  val jetBrainsMonoThinItalicTTF: Path by resolveFont("JetBrainsMono/JetBrainsMono-ThinItalic.ttf")
  /**
   * The static Inter weights sit one level deeper, under "Inter/ttf".
   */
  val interBlackTTF: Path by resolveFont("Inter/ttf/Inter-Black.ttf")
  val interExtraBoldTTF: Path by resolveFont("Inter/ttf/Inter-ExtraBold.ttf")
  val interBoldTTF: Path by resolveFont("Inter/ttf/Inter-Bold.ttf")
  val interSemiBoldTTF: Path by resolveFont("Inter/ttf/Inter-SemiBold.ttf")
  val interMediumTTF: Path by resolveFont("Inter/ttf/Inter-Medium.ttf")
  val interRegularTTF: Path by resolveFont("Inter/ttf/Inter-Regular.ttf")
  val interLightTTF: Path by resolveFont("Inter/ttf/Inter-Light.ttf")
  val interExtraLightTTF: Path by resolveFont("Inter/ttf/Inter-ExtraLight.ttf")
  val interThinTTF: Path by resolveFont("Inter/ttf/Inter-Thin.ttf")
  val interBlackItalicTTF: Path by resolveFont("Inter/ttf/Inter-BlackItalic.ttf")
  val interExtraBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-ExtraBoldItalic.ttf")
  val interBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-BoldItalic.ttf")
  val interSemiBoldItalicTTF: Path by resolveFont("Inter/ttf/Inter-SemiBoldItalic.ttf")
  val interMediumItalicTTF: Path by resolveFont("Inter/ttf/Inter-MediumItalic.ttf")
  /**
   * As with JetBrains Mono, the regular italic file drops the word Regular.
   */
  val interRegularItalicTTF: Path by resolveFont("Inter/ttf/Inter-Italic.ttf")
  val interLightItalicTTF: Path by resolveFont("Inter/ttf/Inter-LightItalic.ttf")
  val interExtraLightItalicTTF: Path by resolveFont("Inter/ttf/Inter-ExtraLightItalic.ttf")
  val interThinItalicTTF: Path by resolveFont("Inter/ttf/Inter-ThinItalic.ttf")
  /**
   * The variable fonts sit directly under "Inter", not under "Inter/ttf".
   */
  val interVariable: Path by resolveFont("Inter/InterVariable.ttf")
  val interVariableItalic: Path by resolveFont("Inter/InterVariable-Italic.ttf")
  val notoColorEmoji: Path by resolveFont("NotoColorEmoji/NotoColorEmoji.ttf")

  /**
   * Lazy in its default synchronized mode computes the path once, on first read. Path.resolve does
   * not touch the file system, so a missing file shows up only where the path is opened.
   */
  private fun resolveFont(fontName: String): Lazy<Path> = lazy { fontsDirectory.resolve(fontName) }
}
