package fleet.ai.frontend.markdown

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import elnovia.ElnoviaContext
import org.intellij.markdown.ast.ASTNode

/**
 * [markdownToAnnotatedString] called in the content of a row (a flow row of words, say): the scopes that the
 * view-context layouts give their content are view contexts too; any other scope uses the root context.
 */
@Composable
fun RowScope.markdownToAnnotatedString(
  content: String,
  visitor: ThemedAnnotatedStringBuilder.(ASTNode) -> Boolean,
): AnnotatedString = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).markdownToAnnotatedString(content, visitor)
