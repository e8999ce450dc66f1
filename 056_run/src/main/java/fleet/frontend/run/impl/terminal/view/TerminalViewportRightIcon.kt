package fleet.frontend.run.impl.terminal.view

import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.AI_FEATURE_ACTION_TAG
import elnovia.model.Action
import elnovia.model.ThemeKey

/**
 * Only actions tagged as AI features get the assistant icon; every other action gets none.
 */
internal val TerminalViewportRightIcon = fun(action: Action): ThemeKey<String>? {
  return if (action.defaultPresentation.tags.contains(AI_FEATURE_ACTION_TAG)) {
    IconKeys.Ai.assistant
  }
  else null
}

/** The icon shown at the right of [action] in the terminal's context menu, if any. */
internal fun terminalActionRightIcon(action: Action): ThemeKey<String>? = TerminalViewportRightIcon(action)
