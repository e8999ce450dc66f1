package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.paragraph.FontCollection

/** The font collection text is shaped with; the same as the member [WindowManagerPropertyKeys.fontCollection]. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val WindowManagerPropertyKeys.fontCollection: PropertyKey<FontCollection, WindowManager>
  get() = this.fontCollection

/** The paths of the registered font files; the same as the member [WindowManagerPropertyKeys.registeredAssetFontPaths]. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val WindowManagerPropertyKeys.registeredAssetFontPaths: PropertyKey<Set<String>, WindowManager>
  get() = this.registeredAssetFontPaths

private val systemFontCollection: FontCollection by lazy { FontCollection().setDefaultFontManager(FontMgr.default) }

/** The window manager's font collection; the system fonts alone when it offers none. */
fun WindowManager.getFontCollection(): FontCollection = get(WindowManagerPropertyKeys.fontCollection) ?: systemFontCollection

/** The paths of the asset fonts registered with the window manager; none when it does not list them. */
fun WindowManager.getRegisteredAssetFontPaths(): Set<String> = get(WindowManagerPropertyKeys.registeredAssetFontPaths) ?: emptySet()

/** The same as [getFontCollection], read as a property. */
@get:JvmName("fontCollectionOf")
val WindowManager.fontCollection: FontCollection get() = getFontCollection()
