/*
 * Mirrors an ApplicationMenu onto a frame's Swing menu bar, reusing existing components whose kind
 * still matches. updateAppMenu passes the menu's items to reconcile, which either updates the
 * children position by position or rebuilds them all. toItem turns one item into a component and
 * recurses through reconcile for submenus. The callbacks map is passed unchanged to every level,
 * and each item's callback cookie is stored as callbackId.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import java.awt.Dimension

import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JMenu
import javax.swing.JMenuBar
import javax.swing.KeyStroke

import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.ApplicationMenuItem
import elnovia.windowManagement.api.Keystroke
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.ActionMenuItem
import elnovia.windowManagement.extensions.DividerMenuItem
import elnovia.windowManagement.extensions.SubmenuMenuItem
import elnovia.windowManagement.extensions.ToggleMenuItem
import elnovia.windowManagement.extensions.callback
import elnovia.windowManagement.extensions.enabled
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.selected
import elnovia.windowManagement.extensions.shortcut
import elnovia.windowManagement.extensions.submenuMenuItemItems
import elnovia.windowManagement.extensions.submenuMenuItemName
import elnovia.windowManagement.extensions.toggleMenuItemCallback
import elnovia.windowManagement.extensions.toggleMenuItemEnabled
import elnovia.windowManagement.extensions.toggleMenuItemName
import elnovia.windowManagement.extensions.toggleMenuItemShortcut
import elnovia.windowManagement.impl.skiko.keyboard.encodeModifiers
import elnovia.windowManagement.impl.skiko.keyboard.toAWTKeyCode

/**
 * The key becomes an AWT key code and the modifier state becomes an AWT modifier mask, and the two
 * are combined into one Swing KeyStroke.
 */
private fun Keystroke.toAWTKeyStroke(): KeyStroke {
  val awtKeyCode = key.toAWTKeyCode()
  val modifiers = modifiersState.encodeModifiers()

  return KeyStroke.getKeyStroke(awtKeyCode, modifiers)
}

// TODO: should avoid having Swing dependencies in elnovia core modules
private fun optimizedJMenu(): JMenu {
  return JMenu().apply {
    if (Os.isMac() && System.getProperty("apple.laf.useScreenMenuBar") == "true") {
      preferredSize = Dimension(0, 0)
    }
  }
}

/**
 * Reuses the passed component when its Swing class fits the item's kind, and otherwise builds a
 * new one. Kinds are tried in the order action, divider, submenu, toggle, and a null item yields
 * null.
 */
private fun toItem(
  j: JComponent?,
  item: ApplicationMenuItem<*>?,
  callbacks: Map<Long, () -> Unit>
): JComponent? =
  item?.letIfIs(ActionMenuItem) {
      item ->
    ((j)
      ?.let { if (it is SkikoJMenuItem) it else null  }
      ?: SkikoJMenuItem(
        null,
        AppMenuToItemClosure1x1(callbacks)
      ))
      .apply {
        // Batch set the properties, in order to reduce the number of notifications
        if (text != item.name)
          text = item.name
        if (isEnabled != item.enabled)
          isEnabled = item.enabled

        // singleOrNull turns a shortcut of zero or several keystrokes into null, which also clears
        // any accelerator left on a reused component.
        val accelerator = item.shortcut?.singleOrNull()?.toAWTKeyStroke()
        if (this@apply.accelerator != accelerator)
          this@apply.accelerator = accelerator

        // Set on every pass, since a reused component may have served another item before.
        callbackId = item.callback.cookie
      }
  }
    ?: item?.letIfIs(DividerMenuItem) {
      ((j) as? SkikoJMenuSeparator ?: SkikoJMenuSeparator())
        .also {
          // TODO: Check whether any properties need to be set
        }
    }
    ?: item?.letIfIs(SubmenuMenuItem) {
        item ->
      ((j) as? JMenu ?: optimizedJMenu()).also { jMenu ->
        if (jMenu.text != item.submenuMenuItemName)
          jMenu.text = item.submenuMenuItemName
        // Recursion reconciles the submenu's popup with the same callbacks, so each nested level
        // is handled the same way.
        reconcile(jMenu.popupMenu, item.submenuMenuItemItems, callbacks)
      }
    }
    ?: item?.letIfIs(ToggleMenuItem) {
        item ->
      ((j) as? SkikoJCheckBoxMenuItem ?: SkikoJCheckBoxMenuItem(
        null,
        checked = item.selected
        , AppMenuToItemClosure4x1(callbacks)
      )).apply {
        if (text != item.toggleMenuItemName)
          text = item.toggleMenuItemName
        if (isEnabled != item.toggleMenuItemEnabled)
          isEnabled = item.toggleMenuItemEnabled

        val accelerator = item.toggleMenuItemShortcut?.singleOrNull()?.toAWTKeyStroke()
        if (this@apply.accelerator != accelerator)
          this@apply.accelerator = accelerator

        this@apply.callbackId = item.toggleMenuItemCallback.cookie

        // Written even on reuse, so a component taken over from another toggle shows this item's
        // checked value.
        this@apply.state = item.selected
        this@apply.isSelected = item.selected
      }
    }

// assumes that iteration order is preserved :-(
private fun reconcile(jc: JComponent, items: List<ApplicationMenuItem<*>>, callbacks: Map<Long, () -> Unit>) {
  // TODO: Avoid the array creation
  if (items.size == jc.components.size) {
    // With equal counts, each child is paired with the item at the same index. For example, if
    // child 2 is a separator but item 2 is now an action, toItem returns a new component and only
    // index 2 is swapped.
    jc.components.zip(items).forEachIndexed { i, (j, item) ->
      val jPrime = toItem(j as JComponent?, item, callbacks)
      if (jPrime != j) {
        jc.remove(i)
        jc.add(jPrime, i)
      }
    }
  } else {
    // Clear all children and add them all back
    jc.removeAll()
    // With unequal counts, such as three children and four items, all children are removed and
    // four components are built with nothing to reuse.
    items.forEach {
      jc.add(toItem(null, it, callbacks))
    }
  }
}

/**
 * A null menu removes the frame's bar. Otherwise the existing bar, or a new one if there is none,
 * is reconciled with the items.
 */
fun updateAppMenu(jFrame: JFrame, callbacks: Map<Long, () -> Unit>, menu: ApplicationMenu?) {
  val jMenuBar = menu?.let {
    (jFrame.jMenuBar ?: JMenuBar()).also { jMenuBar ->
      reconcile(jMenuBar, menu.items, callbacks)
    }
  }

  // The check skips reassigning a bar that was only updated in place; a new bar or null is
  // installed here.
  if (jFrame.jMenuBar != jMenuBar) {
    jFrame.jMenuBar = jMenuBar
  }
}
