package fleet.frontend.run.impl.terminal.view

import elnovia.ui.components.editor.EditorPopup

/**
 * Always reports that no markup popup is open.
 */
internal val TerminalViewportNoMarkupPopup: () -> EditorPopup? = { null }
