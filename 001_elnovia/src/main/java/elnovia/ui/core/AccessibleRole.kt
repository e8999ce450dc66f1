/*
 * Roles a component can declare; applyKeys maps each to a node role.
 */
package elnovia.ui.core

enum class AccessibleRole {
  Label,
  Panel,
  PushButton;
}
