/*
 * Builds the suggest-commit-message action, which requires the commit editor model and its spinner
 * state from the context and passes both, with the plugin scope, to a dynamic closure.
 */
package fleet.ai.frontend.vcs

import fleet.git.frontend.GitAiActionIds
import fleet.git.frontend.GitDataKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.buildAction

internal val logger = KLoggers.logger {}

/**
 * --cached limits the diff to staged changes, --ignore-all-space drops whitespace-only changes and
 * --minimal asks git for the smallest diff.
 */
internal val VcsAiGenerateCommitMessageDefaultGitArgs = listOf("--minimal", "--ignore-all-space", "--cached")

fun suggestCommitMessage(pluginScope: PluginScope): Action {
  return buildAction(GitAiActionIds.suggestCommitMessage, "Suggest Commit Message") {
    val commitEditorModelCell = required(GitDataKeys.commitEditorModel)
    val editorSpinnerCell = required(GitDataKeys.commitEditorSpinner)
    dynamic(SuggestCommitMessageSuggestCommitMessageClosure1x1(commitEditorModelCell, editorSpinnerCell, pluginScope))
  }
}
