/*
 * Holds the shared helpers for the AWT and Skiko window layer: accessibility wiring, a blank
 * cursor, per-OS header height and default window size, rendering API selection, font family
 * listing, the Linux window class name and font hint logging. Each helper stands alone; the lazy
 * values are computed once, on first read.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os
import java.awt.Component
import java.awt.Cursor
import java.awt.Point
import java.awt.Toolkit
import java.beans.PropertyChangeListener
import java.awt.image.BufferedImage
import java.util.concurrent.ConcurrentHashMap
import javax.accessibility.Accessible
import javax.accessibility.AccessibleContext
import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.RenderApi
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.impl.skiko.accessibility.AccessibilityController
import org.jetbrains.skia.FontMgr
import org.jetbrains.skiko.GraphicsApi
import org.jetbrains.skiko.SkikoProperties

/**
 * Each component gets its own Accessible and cache, and the root node is fetched again on every
 * context request, so a replaced tree is picked up while the cache carries over between calls.
 */
internal fun accessibleFactory(getAccessibilityRoot: () -> AccessibilityNode?): (Component) -> Accessible = { component: Component ->
  object : Accessible {
    private val cache = ConcurrentHashMap<Int, elnovia.windowManagement.impl.skiko.accessibility.Accessible>()
    override fun getAccessibleContext(): AccessibleContext? {
      val rootAccessible = getAccessibilityRoot()?.let { rootNode ->
        val controller = AccessibilityController(cache, { component.locationOnScreen })
        controller.getAccessible(rootNode)
      }
      // Attaches the root's context to the component's parent, so assistive tools see the tree
      // under the window's hierarchy.
      rootAccessible?.accessibleContext?.setAccessibleParent(component.parent as Accessible)
      return rootAccessible?.accessibleContext
    }
  }
}

// Fully transparent 1x1 cursor
internal val emptyCursor: Cursor by lazy {
  Toolkit.getDefaultToolkit().createCustomCursor(BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), Point(0, 0), "empty")
}

internal val fleetHeaderHeight: Float? by lazy {
  // 32 on macOS and Windows; null on other systems.
  if (Os.isMac() || Os.isWindows()) 32f else null
}

internal val fleetWindowSize: Size = Size(1280.0f, 800.0f)

/**
 * Throws an Error rather than an exception for any RenderApi not matched below.
 */
internal fun chooseGraphicsApi(preferredRenderingApi: RenderApi): GraphicsApi =
  when (preferredRenderingApi) {
    // The default choice defers to Skiko's own configured render API.
    RenderApis.default  -> SkikoProperties.renderApi
    RenderApis.software ->
      when {
        // macOS gets the compat software renderer; every other OS gets the fast one.
        Os.isMac() ->  GraphicsApi.SOFTWARE_COMPAT
        else -> GraphicsApi.SOFTWARE_FAST
      }
    RenderApis.openGL   -> GraphicsApi.OPENGL
    RenderApis.direct3D -> GraphicsApi.DIRECT3D
    RenderApis.vulkan   -> GraphicsApi.VULKAN
    RenderApis.metal    -> GraphicsApi.METAL
    else                -> throw Error("Unknown RenderApi: $preferredRenderingApi")
  }

/**
 * A Set, so duplicate family names collapse; the set is empty when the manager reports no
 * families.
 */
internal val FontMgr.availableFontFamilies: Set<String> get() = buildSet {
  for (fontFamilyIndex in 0 until familiesCount) {
    add(getFamilyName(fontFamilyIndex))
  }
}

internal fun updateFrameClass(applicationName: String) {
  // on linux the window class name comes from the awtAppClassName field of sun.awt.X11.XToolkit, set it by reflection
  if (!Os.isLinux()) return

  try {
    val toolkit = Toolkit.getDefaultToolkit()
    val xToolkitClass = toolkit::class.java
    // Other toolkits leave the call a no-op.
    if ("sun.awt.X11.XToolkit" == xToolkitClass.name) {
      val awtAppClassNameField = toolkit::class.java.getDeclaredField("awtAppClassName")
      awtAppClassNameField.isAccessible = true
      awtAppClassNameField[toolkit] = applicationName
    }
  } catch (ignore: Exception) {
    // Any reflection failure is swallowed and only logged, so startup continues.
    if (AwtSkikoWindowManager.logger.isWarnEnabled)  {
      AwtSkikoWindowManager.logger.warn("Failed to set `awtAppClassName`")
    }
  }
}

/**
 * Logs the desktop's font rendering hints now and again each time the desktop changes them, since
 * they decide how text is antialiased.
 */
internal fun logOnDesktopFontHintsChanged() {
  val desktopHintsProperty = "awt.font.desktophints"
  val toolkit = Toolkit.getDefaultToolkit()
  AwtSkikoWindowManager.logger.info { "Desktop font hints: ${toolkit.getDesktopProperty(desktopHintsProperty)}" }
  // Each call adds another listener, which is never removed, so calling twice logs every change
  // twice.
  toolkit.addPropertyChangeListener(desktopHintsProperty, PropertyChangeListener { change ->
    AwtSkikoWindowManager.logger.info { "Desktop font hints changed from ${change.oldValue} to ${change.newValue}" }
  })
}
