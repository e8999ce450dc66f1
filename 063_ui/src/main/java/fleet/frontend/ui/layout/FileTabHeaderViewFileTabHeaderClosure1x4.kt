/*
 * Renders a file tab header wrapped in a path tooltip. The outer call sets up the tooltip for the
 * file address, shown relative to the user's home, and passes an error built from the document
 * file's load error when there is one. The inner closure receives every captured value and draws
 * the header itself through fileTabHeader. Each UI call is bracketed by Runtime.enterScope and
 * Runtime.exitScope with a fixed id, and every exit follows its matching enter.
 */
package fleet.frontend.ui.layout

import androidx.compose.ui.graphics.Color
import fleet.api.FileAddress
import fleet.common.document.DocumentFileEntity
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.withPathTooltip
import fleet.frontend.util.fileError
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class FileTabHeaderViewFileTabHeaderClosure1x4(private val fileAddress: FileAddress, private val documentFileEntity: DocumentFileEntity?, private val displayName: String, private val statusColorKey: ThemeKey<Color>, private val customIcon: ThemeKey<String>?, private val closingPolicy: ViewClosingPolicy, private val state: ViewHeaderState, private val isPreview: Boolean, private val isDeleted: Boolean) : (ElnoviaContext) -> Unit{
    override fun invoke(withModifier: ElnoviaContext) {
        elnovia.impl.Runtime.enterScope(withModifier, 1147)
        // With no document file entity, or with one that has no load error, the tooltip error is
        // null.
        withPathTooltip(withModifier, fileAddress = fileAddress, presentationOptions = PathPresentationOptions.UserHomeRelative, error = documentFileEntity?.loadError?.let(::fileError), yld = elnovia.impl.Runtime.closure(arrayOf<Any?>(documentFileEntity, displayName, statusColorKey, customIcon, fileAddress, closingPolicy, state, isPreview, isDeleted)) { tooltipScope: ElnoviaContext ->
            val document : fleet.common.document.DocumentEntity? = documentFileEntity?.document
            elnovia.impl.Runtime.enterScope(tooltipScope, 1146)
            // explicit icon first, then the document's icon, then the icon by file address
            fun imageToShow():ThemeKey<String>? = customIcon
              ?: if (document != null) {
                fileIcon(document)
              } else {
                null
              }
              ?: fileIcon(fileAddress)
            // The icon is chosen on each run of the closure. If fileIcon(document) returns null,
            // the address-based icon is used as well; with customIcon and document both null,
            // fileIcon(fileAddress) decides alone.
            fileTabHeader(tooltipScope, document = document, name = displayName, statusColorKey = statusColorKey, iconThemeKey = imageToShow(), closingPolicy = closingPolicy, state = state, isPreview = isPreview, isDeleted = isDeleted)
            elnovia.impl.Runtime.exitScope(tooltipScope)
        })
        elnovia.impl.Runtime.exitScope(withModifier)
    }
}
