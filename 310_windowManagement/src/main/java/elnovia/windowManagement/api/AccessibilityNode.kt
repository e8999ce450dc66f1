package elnovia.windowManagement.api

/** A node of the accessibility tree a window exposes to assistive tools. */
interface AccessibilityNode {
  val id: Int
  val parent: AccessibilityNode?
  val children: List<AccessibilityNode>

  /** What the node tells about itself (name, role, actions, ...): each value is a getter of the current one. */
  val properties: BoundedOpenPropertyMap<AccessibilityNode, Any>

  /** Something an assistive tool can ask the node to do, such as pressing a button. */
  class Action(
    val description: String?,
    val invocationBlock: () -> Result,
  ) {
    enum class Result { Performed, NotPerformed }
  }
}
