/*
 * Two-value enum that picks one side of a diff, LEFT or RIGHT.
 */
package fleet.navigation.frontend.api

enum class DiffFocusedSide { LEFT, RIGHT }
