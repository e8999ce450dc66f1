/*
 * Draws the What's New panel inside a box. A column capped in width holds a selection container in
 * which the post text is parsed into a tree. Once parsing is done, it shows a header with the
 * version, a link to the blog post and the rendered post body.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.produceCell
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ui.text.WebLink

internal class WhatsNewWhatsNewClosure1x1(
    private val content: String,
    private val version: String,
    private val url: String,
    private val entity: Entity
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        // The 800 dp cap bounds the width on wide windows, and the 16 dp padding applies inside
        // that cap.
        box.Column(Modifier.widthIn(max = 800.dp).padding(16.dp)) {
            ElnoviaSelectionContainer {
                Column {
                    // Parsing runs offshore; the cell holds null until the post is parsed
                    val contentAst = read(produceCell(content, initial = null) {
                        content.parseBlogpost()
                    })
                    // Until parsing finishes the column stays empty, so the header and link appear
                    // together with the body rather than before it.
                    if (contentAst != null) {
                        UiText(
                            "What's New in Fleet $version",
                            style = TextStyleKeys.header2SemiBold,
                            paragraphStyle = ElnoviaParagraphStyle.Multiline
                        )
                        Spacer(Modifier.height(4.dp))
                        WebLink(url, "Open blog post")
                        Spacer(Modifier.height(2.dp))
                        // Rendering starts from the parsed tree's root node, and entity is handed
                        // on to renderBlogpost.
                        renderBlogpost(contentAst.root(), entity)
                    }
                }
            }
        }
    }
}
