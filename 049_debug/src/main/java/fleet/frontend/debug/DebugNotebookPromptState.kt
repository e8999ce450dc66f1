package fleet.frontend.debug

import andel.text.Text
import fleet.util.openmap.Key

/**
 * The domain of the debug console prompt's history browsing state: while the user walks the notebook history with the
 * arrow keys, the state holds the step shown in the prompt and the text the prompt had before browsing started.
 */
internal interface PromptState

/** The index of the history step shown in the prompt; absent while the prompt is not browsing history. */
internal object CurrentHistoryStepIndex : Key<Int, PromptState>

/** The prompt text from before history browsing started, put back when arrow down walks past the newest step. */
internal object CurrentPromptText : Key<Text, PromptState>
