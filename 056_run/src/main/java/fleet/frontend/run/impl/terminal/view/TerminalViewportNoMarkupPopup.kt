package fleet.frontend.run.impl.terminal.view

import elnovia.ui.components.editor.EditorPopup

/**
 * Always reports that no markup popup is open.
 */
internal val TerminalViewportNoMarkupPopup: () -> EditorPopup? = { null }

/** The markup popup a terminal view starts with: none is open. */
internal fun terminalMarkupPopupStateDefault(): EditorPopup? = TerminalViewportNoMarkupPopup()
