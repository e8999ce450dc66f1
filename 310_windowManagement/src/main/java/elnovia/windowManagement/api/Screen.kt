package elnovia.windowManagement.api

/** A display of the desktop. */
interface Screen : PropertyHolder<Screen> {
  val screenId: Long
}
