/*
 * Binds each window manager property key to its implementation on the given holder. Read-only keys
 * get one supplier, and writable keys get a supplier plus a second function that takes new values.
 * Windows, RegisteredAssetFontPaths and AvailableFontFamilies consult AwtSkikoWindowManager state
 * each time they are invoked, so reads reflect the manager's current state rather than values
 * fixed at registration.
 */
package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.PropertyImplementation
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.implement

object AwtSkikoWindowManagerPropertyHolderClosure2x1x1 : (MutableBoundedOpenPropertyMap<WindowManager, PropertyImplementation<Any>>) -> Unit {
  override fun invoke(holder: MutableBoundedOpenPropertyMap<WindowManager, PropertyImplementation<Any>>) {
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.name),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x1
    )
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.screens),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x2
    )
    // Sorted by windowId on every read, so callers get a stable order whatever the map's iteration
    // order.
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.windows),
      Windows
    )
    // For writable keys the second function receives the new value, as DockIconPathSetter shows
    // for dockIconPath below.
    holder.implement(
      WindowManager.WritablePropertyKey(WindowManagerPropertyKeys.menu),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x4,
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x5
    )
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.clipboard),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x6
    )
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.multiClickInterval),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x7
    )
    // Writes are traced and then run through DockIconPathUpdate, which sets the taskbar icon and
    // records the path even when the icon cannot be set.
    holder.implement(
      WindowManager.WritablePropertyKey(WindowManagerPropertyKeys.dockIconPath),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x8,
      DockIconPathSetter
    )
    holder.implement(
      WindowManager.WritablePropertyKey(WindowManagerPropertyKeys.dockBadge),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x10,
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x11
    )
    holder.implement(
      WindowManager.WritablePropertyKey(WindowManagerPropertyKeys.dockProgress),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x12,
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x13
    )
    holder.implement(
      WindowManager.WritablePropertyKey(
        WindowManagerPropertyKeys.useKeyCodesFromModifierLayers
      ),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x14,
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x15
    )
    holder.implement(
      WindowManager.WritablePropertyKey(
        WindowManagerPropertyKeys.shouldBeepForUnhandledEvent
      ),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x16,
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x17
    )
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.fontCollection),
      AwtSkikoWindowManagerPropertyHolderClosure2x1x1x18
    )
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.registeredAssetFontPaths),
      RegisteredAssetFontPaths
    )
    // Recomputed from both font managers on each read, with duplicate family names merged by the
    // set union.
    holder.implement(
      WindowManager.ReadonlyPropertyKey(WindowManagerPropertyKeys.availableFontFamilies),
      AvailableFontFamilies
    )
  }
}
