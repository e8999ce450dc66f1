/*
 * Renders the expanded part of a problem cell in the problems view, based on the state of the fix
 * list it receives. A null list means fixes are still being computed, so a placeholder and a
 * content closure go to Delayed. A non-empty list shows the first fix as the primary fix, plus a
 * link to the rest when there is more than one. An empty list shows a dimmed "No fixes found"
 * message.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import kotlin.Pair
import elnovia.ElnoviaContext

/**
 * The constructor captures everything the three branches need, so this closure can be passed
 * wherever a composable taking an ElnoviaContext is expected.
 */
internal class ProblemsViewListCellExpandedClosure1x1x1x2(
    private val allFixes: List<DaemonFix>?,
    private val textColor: Color,
    private val editorEntity: EditorEntity,
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val entity: ProblemsViewEntity,
    private val applyingPrimaryFixShortcut: MutableState<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            when {
                // Fixes have not been computed yet
                allFixes == null -> {
                    // Only textColor is forwarded to the content closure; the placeholder takes no
                    // arguments.
                    Delayed(
                        placeholder = ProblemsViewListCellExpandedClosure1x1x1x2x1,
                        content = ProblemsViewListCellExpandedClosure1x1x1x2x2(textColor),
                    )
                }

                // Reached only when allFixes is non-null, so the smart cast allows first() and
                // size without null checks.
                allFixes.isNotEmpty() -> {
                    Row(
                        Modifier.padding(start = 32.dp, end = 12.dp, top = 6.dp),
                        Arrangement.spacedBy(12.dp),
                    ) {
                        // The weight uses fill = false, so the primary fix may shrink within the
                        // remaining width but is not stretched to fill it, leaving the link at its
                        // natural size.
                        PrimaryFix(
                            allFixes.first(),
                            textColor,
                            editorEntity,
                            problem,
                            entity,
                            applyingPrimaryFixShortcut,
                            Modifier.weight(1f, false),
                        )
                        // With exactly one fix, only the primary fix is shown; with three fixes,
                        // the link also receives the full list.
                        if (allFixes.size > 1) {
                            MoreFixesLink(textColor, allFixes, editorEntity, problem)
                        }
                    }
                }

                else -> {
                    // This branch is an empty but computed list; the 32.dp start padding lines the
                    // message up with the fixes row above.
                    UiText(
                        "No fixes found",
                        style = ElnoviaParagraphStyle.oneLine,
                        color = textColor.applyAlpha(0.5f),
                        modifier = Modifier.padding(start = 32.dp, top = 6.dp),
                    )
                }
            }
        }
    }
}
