/*
 * Shows a "Generate documentation" link as an editor inlay and keeps that inlay in step with each
 * editor. A worker launches a closure for every visible editor, passing it pluginScope.
 * subscribeForGenerateDocumentationInlay reacts to caret and text changes by running an update
 * inside withEntities. findGenerateDocumentationInlay finds the inlay entity tied to an editor's
 * document and throws when there is more than one.
 */
package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.visibleEditors
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatestMatch
import fleet.kernel.rete.each
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.util.singleOrNullOrThrow

import kotlinx.coroutines.flow.debounce

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

/**
 * pluginScope is not used here; it is only passed on to the per-editor closure.
 */
fun ContributionScope.registerGenerateDocumentationInlays(pluginScope: PluginScope): Unit =
    worker("generate documentation inlays worker") {
        // Matches the visible editors of every document and drops null matches, then launches the
        // closure once for each editor match.
        each(DocumentEntity).visibleEditors.filterNotNull()
            .launchOnEach(GenerateDocumentationInlayRegisterGenerateDocumentationInlaysClosure1x1(pluginScope))
    }

/**
 * Lays out, left to right and centred vertically: an 8 dp gap, the link, a 4 dp gap, then the AI
 * assistant icon.
 */
@Composable
fun ElnoviaContext.generateDocumentationInlay() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.width(8.dp))
        // The shortcut comes from the QuickFixes trigger, so the tooltip shows whatever key is
        // bound to quick fixes.
        val shortcut = triggerToShortcut(CommonTrigger.QuickFixes)
        withTooltip("Press $shortcut to Generate Documentation") {
            // The decoration draws a dimmed border line above the text. The click handler is a
            // shared closure object.
            Link(
                text = "Generate documentation",
                spec = editorTextSpec(),
                color = theme[ThemeKeys.linkTextDefault],
                decoration = ElnoviaTextDecoration(
                    color = theme[ThemeKeys.textDimmed],
                    style = ElnoviaTextDecoration.Style.BORDER,
                    position = ElnoviaTextDecoration.Position.OVER
                ),
                onClick = GenerateDocumentationInlayGenerateDocumentationInlayClosure1x1x1
            )
        }
        Spacer(Modifier.width(4.dp))
        Icon(IconKeys.Ai.assistant)
    }
}

/**
 * With debounce(50L), three keystrokes 20 ms apart lead to a single refresh 50 ms after the last
 * one. collectLatestMatch cancels a refresh that is still running when a newer match arrives.
 */
internal suspend fun EditorEntity.subscribeForGenerateDocumentationInlay() {
    val editor = this
    // Caret offset and text changes are debounced before the inlay is refreshed
    query { multiCaret.primaryCaret.offset to document.text }
        .matchesFlow()
        .debounce(50L)
        .collectLatestMatch {
            // The receiver and editor are the same entity, and withEntities binds it for the
            // update closure's body.
            withEntities(
                editor,
                body = GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1(this@subscribeForGenerateDocumentationInlay, editor)
            )
        }
}

/** NOTE: Can throw! */
internal fun EditorEntity.findGenerateDocumentationInlay(): GenerateDocumentationInlayEntity? =
    entities(DocumentComponentEntity.documentAttr, document)
        .filterIsInstance<GenerateDocumentationInlayEntity>().singleOrNullOrThrow()
