/*
 * Lists four overscroll choices. No behaviour is attached to them here.
 */
package fleet.frontend.ui.editor

internal enum class OverscrollKind {
  Fixed, Half, Full, None
}
