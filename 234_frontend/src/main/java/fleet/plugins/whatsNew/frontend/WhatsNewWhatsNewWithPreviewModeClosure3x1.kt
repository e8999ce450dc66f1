/*
 * Builds a preview editor for What's New posts: a multi-line text input, a thin themed divider,
 * then the WhatsNew view showing whatever text has been typed. The input's state is read during
 * composition, so edited text flows into the preview, with the version taken from the location.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.read
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class WhatsNewWhatsNewWithPreviewModeClosure3x1(
    private val location: WhatsNewLocation,
    private val entity: Entity
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        val model = column.textInputModel(
            mode = TextInputMode.MultiLine(1, 5)
        )

        column.textInput(model)

        // The spacer serves as a 1 dp divider line, set 4 dp below the input and filled with the
        // theme's border colour.
        column.Spacer(
            Modifier.padding(top = 4.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(column.theme.get(ThemeKeys.border))
        )

        val content = column.read(model.state).content

        // Blank or whitespace-only text shows no preview at all, and url is passed as an empty
        // string.
        if (content.isNotBlank()) {
            column.WhatsNew(
                content = content,
                url = "",
                version = location.fleetVersion,
                entity = entity
            )
        }
    }
}
