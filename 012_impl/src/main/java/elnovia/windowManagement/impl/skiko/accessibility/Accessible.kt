package elnovia.windowManagement.impl.skiko.accessibility

import javax.accessibility.AccessibleContext

import elnovia.windowManagement.api.AccessibilityNode

/** The AWT face of one accessibility node; its context is made on first use and asks [controller] for related nodes. */
class Accessible(val accessibilityNode: AccessibilityNode, var controller: AccessibilityController) : javax.accessibility.Accessible {
  private val context: AccessibleContext by lazy { createAccessible(accessibilityNode) { controller } }

  override fun getAccessibleContext(): AccessibleContext = context
}
