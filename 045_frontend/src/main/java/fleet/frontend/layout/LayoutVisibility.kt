package fleet.frontend.layout

/**
 * Whether this layout entity is shown: each ancestor up to the root shows the child on the path
 * to it; an entity with no parent counts as shown.
 */
fun LayoutEntity.isVisible(): Boolean {
  val parent = parent ?: return true
  return parent.isChildVisible(this) && parent.isVisible()
}
