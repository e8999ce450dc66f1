/*
 * Registers the bundled JetBrains Mono and Inter fonts with the window manager, each inside its
 * own tracing span. On platforms other than macOS and Windows, it also registers the Noto color
 * emoji font. The finally block completes fontRegistrationLatch whether registration succeeds or
 * throws. Anything waiting on the latch is therefore released, while an exception still propagates
 * to the caller.
 */
package fleet.dock.desktop

import fleet.tracing.span
import fleet.util.os.Os
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.fontRegistrationLatch
import elnovia.windowManagement.extensions.registerAssetFont
import kotlin.io.path.name

fun registerFleetFonts(
  windowManager: WindowManager,
  fonts: DesktopDockFonts,
) = span("registerFleetFonts") {
  try {
    val fontsToRegister = buildList {
      add(fonts.jetBrainsMonoExtraBoldTTF)
      add(fonts.jetBrainsMonoBoldTTF)
      add(fonts.jetBrainsMonoSemiBoldTTF)
      add(fonts.jetBrainsMonoMediumTTF)
      add(fonts.jetBrainsMonoRegularTTF)
      add(fonts.jetBrainsMonoLightTTF)
      add(fonts.jetBrainsMonoExtraLightTTF)
      add(fonts.jetBrainsMonoThinTTF)
      add(fonts.jetBrainsMonoExtraBoldItalicTTF)
      add(fonts.jetBrainsMonoBoldItalicTTF)
      add(fonts.jetBrainsMonoSemiBoldItalicTTF)
      add(fonts.jetBrainsMonoMediumItalicTTF)
      add(fonts.jetBrainsMonoRegularItalicTTF)
      add(fonts.jetBrainsMonoLightItalicTTF)
      add(fonts.jetBrainsMonoExtraLightItalicTTF)
      add(fonts.jetBrainsMonoThinItalicTTF)

      add(fonts.interVariable)
      add(fonts.interVariableItalic)
      add(fonts.interBlackTTF)
      add(fonts.interExtraBoldTTF)
      add(fonts.interBoldTTF)
      add(fonts.interSemiBoldTTF)
      add(fonts.interMediumTTF)
      add(fonts.interRegularTTF)
      add(fonts.interLightTTF)
      add(fonts.interExtraLightTTF)
      add(fonts.interThinTTF)
      add(fonts.interBlackItalicTTF)
      add(fonts.interExtraBoldItalicTTF)
      add(fonts.interBoldItalicTTF)
      add(fonts.interSemiBoldItalicTTF)
      add(fonts.interMediumItalicTTF)
      add(fonts.interRegularItalicTTF)
      add(fonts.interLightItalicTTF)
      add(fonts.interExtraLightItalicTTF)
      add(fonts.interThinItalicTTF)

      // The emoji font is added only when the OS is neither macOS nor Windows.
      when {
        Os.isMac || Os.isWindows -> {}
        else -> add(fonts.notoColorEmoji)
      }
    }
    // Registration stops at the first font that throws, so the fonts after it are skipped.
    for (font in fontsToRegister) {
      // The span records the font file's name for tracing.
      span("register font", {
        set("fontName", font.name)
      }) {
        // The path is resolved through fontFileOrMachineCopy and then passed to the window manager
        // as a string.
        windowManager.registerAssetFont(fontFileOrMachineCopy(font).toString())
      }
    }
  }
  finally {
    fontRegistrationLatch.complete(Unit)
  }
}
