package fleet.frontend.layout

/**
 * Whether this layout entity is shown: each ancestor up to the root shows the child on the path
 * to it; an entity with no parent counts as shown.
 */
fun LayoutEntity.isVisible(): Boolean {
  val parent = parent ?: return true
  return parent.isChildVisible(this) && parent.isVisible()
}

/** Whether this layout entity is shown; the property form of [isVisible]. */
@get:JvmName("isVisibleProperty")
val LayoutEntity.isVisible: Boolean
  get() = isVisible()
