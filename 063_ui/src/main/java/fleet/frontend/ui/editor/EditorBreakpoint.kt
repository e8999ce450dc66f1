/*
 * Pairs a breakpoint's shared document anchor with whether it is active.
 */
package fleet.frontend.ui.editor

import fleet.common.document.SharedAnchor

data class EditorBreakpoint(val anchor: SharedAnchor, val active: Boolean)
