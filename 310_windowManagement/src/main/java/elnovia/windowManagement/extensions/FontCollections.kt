package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.paragraph.FontCollection

private val fontCollectionKey: PropertyKey<FontCollection, WindowManager> = PropertyKey("windowManager.fontCollection")

private val registeredAssetFontPathsKey: PropertyKey<Set<String>, WindowManager> =
  PropertyKey("windowManager.registeredAssetFontPaths")

/** The font collection text is shaped with: the system fonts and the registered asset fonts. */
val WindowManagerPropertyKeys.fontCollection: PropertyKey<FontCollection, WindowManager>
  get() = fontCollectionKey

/** The paths of the font files registered with [registerAssetFont]. */
val WindowManagerPropertyKeys.registeredAssetFontPaths: PropertyKey<Set<String>, WindowManager>
  get() = registeredAssetFontPathsKey

private val systemFontCollection: FontCollection by lazy { FontCollection().setDefaultFontManager(FontMgr.default) }

/** The window manager's font collection; the system fonts alone when it offers none. */
fun WindowManager.getFontCollection(): FontCollection = get(WindowManagerPropertyKeys.fontCollection) ?: systemFontCollection

/** The paths of the asset fonts registered with the window manager; none when it does not list them. */
fun WindowManager.getRegisteredAssetFontPaths(): Set<String> = get(WindowManagerPropertyKeys.registeredAssetFontPaths) ?: emptySet()

/** The same as [getFontCollection], read as a property. */
@get:JvmName("fontCollectionOf")
val WindowManager.fontCollection: FontCollection get() = getFontCollection()
