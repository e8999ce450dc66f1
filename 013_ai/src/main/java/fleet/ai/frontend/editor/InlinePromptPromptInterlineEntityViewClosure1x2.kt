/*
 * Renders an inline AI prompt row inside an editor interline: an optional gutter column, an indent
 * gap, then a fixed-width text input. The input's state is kept per prompt interline entity and is
 * seeded from the earlier generation's parameters when there are any. When the prompt is
 * confirmed, a saga fetches the cloud configuration. A failed fetch is recorded through a change,
 * and a successful fetch with a non-blank prompt runs the generation closure under that
 * configuration. Every composition also updates the interline's height.
 */
package fleet.ai.frontend.editor

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import andel.lines.LineBasedHeight
import androidx.compose.runtime.Composable

import andel.text.TextRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.GutterLayout
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

internal class InlinePromptPromptInterlineEntityViewClosure1x2(
    private val gutterLayout: GutterLayout?,
    private val promptInterline: PromptInterlineEntity,
    private val oldCodeGeneration: AiCodeGenerationEntity?,
    private val pluginScope: PluginScope,
    private val selectionToRewrite: TextRange?,
    private val editor: EditorEntity,
    private val session: UID,
    private val reporter: AiReports.AiEditorReporter,
    private val undoGroup: AiUndoGroupKey,
    private val interline: EntityBasedInterline,
    private val lineHeight: Float,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
        // root context.
        with((rowScope as? ElnoviaContext) ?: ElnoviaContext.Root) {
            // The gutter column is drawn only when a gutter layout exists. It is as wide as the
            // gutter, its content sits at the end and is clipped, and its right padding lines it
            // up with the line-number column.
            gutterLayout?.also { gutter ->
                Row(
                    modifier = Modifier
                        .width(gutter.width)
                        .absolutePadding(right = gutter.lineNumberColumnRightOffset),
                    horizontalArrangement = Arrangement.End,
                    clip = true,
                    content = InlinePromptPromptInterlineEntityViewClosure1x2x1x1(gutter),
                )
            }

            // This aligns the input with the prompt interline's own indent.
            IndentGap(promptInterline.indent)

            // This is non-null only when an earlier generation exists and its params are
            // GenerateCode. Otherwise null goes to both the input state and the generation
            // closure.
            val params = oldCodeGeneration?.params as? AiGenerationParams.GenerateCode

            // The key includes the entity's eid, so each prompt interline keeps its own durable
            // input state. The initial value is built from the params.
            val inputState = durableState(
                promptInterline,
                "inline ai prompt text input state ${promptInterline.eid}",
                InlinePromptPromptInterlineEntityViewInputStateClosure1x2x1(params),
            )

            val model = textInputModel(
                state = inputState,
                onConfirm = { prompt ->
                    pluginScope.saga {
                        // The configuration is fetched on each confirm inside the saga, not when
                        // the view is composed.
                        when (val config = obtainGrazieCloudConfiguration()) {
                            is Result.Error -> change(InlinePromptPromptInterlineEntityViewModelConfigurationClosure1x2x1x1x1(config))
                            is Result.Ok -> {
                                // A blank prompt with a valid configuration does nothing: no
                                // generation starts and no change is written.
                                if (prompt.isNotBlank()) {
                                    withActiveGrazieConfiguration(
                                        config.value,
                                        InlinePromptPromptInterlineEntityViewModelClosure1x2x1x1x1(
                                            config.value,
                                            selectionToRewrite,
                                            oldCodeGeneration,
                                            editor,
                                            prompt,
                                            promptInterline,
                                            session,
                                            reporter,
                                            undoGroup,
                                            params,
                                            pluginScope,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            )

            // This runs on every composition and passes the line height given to this closure.
            updateInterlineHeight(pluginScope, interline, LineBasedHeight(222L), Dp(lineHeight))

            // The input content gets the model, the selection and the earlier generation, and is
            // constrained to a fixed width.
            withModifier(
                Modifier.width(440.dp),
                InlinePromptPromptInterlineEntityViewClosure1x2x2(model, selectionToRewrite, oldCodeGeneration),
            )
        }
    }
}
