/*
 * Renders a question chunk of a chat message as its question text followed by a numbered list of
 * answer links. Clicking a link records that answer by swapping the message's last chunk for a
 * copy of the question with the answer set, inside a shared change launched on the plugin scope.
 * The stored answer then gets a checkmark and disables every link.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.kernel.shared
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.text.Link

@Composable
fun ElnoviaContext.renderQuestion(
    message: ChatComponentEntity,
    question: ChatMessageChunk.Function.Question
) = boundary {
    // Read during composition because the composition local cannot be read from inside the click
    // lambda, which runs later.
    val pluginScope = localPluginScope.current
    Column {
        UiText(question.question, paragraphStyle = ElnoviaParagraphStyle.multiline)
        Spacer(Modifier.height(16.dp))
        Column {
            // Numbering is one-based, so the variant at index 0 is shown as "1. answer".
            question.variants.forEachIndexed { index, answer ->
                Box(Modifier.padding(start = 8.dp, bottom = 8.dp)) {
                    Link(
                        text = "${index + 1}. $answer",
                        paragraphStyle = ElnoviaParagraphStyle.multiline,
                        // An answer can be picked only while the message is unfinished and nothing was chosen yet
                        enabled = message.finished == false && question.answer == null,
                        icon = {
                            if (question.answer == answer) {
                                Icon(IconKeys.checkmark)
                            }
                        },
                        onClick = {
                            if (message is ChatChunkedEntity) {
                                pluginScope.changeAsync {
                                    shared {
                                        // The copy differs from the question only in its answer,
                                        // so the text and variants stay the same.
                                        message.replaceLastChunk(
                                            question,
                                            question.copy(answer = answer)
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
