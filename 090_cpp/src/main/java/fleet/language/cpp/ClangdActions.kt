/*
 * Defines three internal clangd actions, each an id, a title and a closure, and registers them
 * together. createMarkup builds hyperlink markup for a clangd log view, recording each linked
 * line's index so the follow-link closure can read that line back from the model text.
 */
package fleet.language.cpp

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextLines
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.nextLongValue
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData

/**
 * Debug name the follow-link closure matches to find this markup.
 */
internal val MarkupName = "clangd log"
private val ClangdLogLinesLimit = 8_000

private fun preprocessFileAction(pluginScope: PluginScope): Action {
    return InternalAction(buildAction(ActionId("clangd/preprocess-file"),
        "Preprocess TU with clangd",
        ClangdActionsPreprocessFileActionClosure
    ))
}

fun showClangdToolWindow(pluginScope: PluginScope): Action {
    return InternalAction(buildAction(ActionId("clangd/new-tool"),
        "New Clangd Tool",
        ClangdActionsShowClangdToolWindowClosure
    ))
}

// Turns the part of each presentation line before its "-->" or "<--" marker into a link to the same model line.
internal fun createMarkup(presentation: TextLines, model: TextLines): Intervals<Long, MarkupData> {
    // Only lines present in both texts get links, so each index is valid in the model.
    val maxLine =
        if (presentation.size < model.size) presentation.size else model.size
    val hyperlinks = (0 until maxLine).flatMap { i ->
        val start = presentation[i].fromChar
        val end = presentation[i].asCharSequence().indexOf("-->")
        val len =
            if (end > 0) end
            else {
                val end = presentation[i].asCharSequence().indexOf("<--")
                if (end > 0) end else return@flatMap emptyList()
            }
        listOf(
            Interval<Long, MarkupData>(
                nextLongValue(),
                start,
                len + start,
                false,
                false,
                ClangdLogHyperlink(i)
            )
        )
    }
    return Intervals.fromIntervals(hyperlinks)
}

fun followClangdLogHyperlink(pluginScope: PluginScope): Action = InternalAction(buildAction(ActionId("clangd/follow-log-hyperlink"),
    "Follow Link",
    ClangdActionsFollowClangdLogHyperlinkClosure
))

fun ContributionScope.registerClangdActions() {
    actions(preprocessFileAction(contributorScope),
        showClangdToolWindow(contributorScope),
        followClangdLogHyperlink(contributorScope))
}
