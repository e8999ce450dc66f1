/*
 * Enumerates the two widget groups, LEFT and RIGHT.
 */
package fleet.frontend.editor

enum class WidgetGroup {
  LEFT, RIGHT
}
