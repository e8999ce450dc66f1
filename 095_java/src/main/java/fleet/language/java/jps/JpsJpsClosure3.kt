package fleet.language.java.jps

import fleet.api.extension
import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.services.projectRoots
import fleet.frontend.actions.editorEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object JpsJpsClosure3 : (ActionContext, ActionPresentation) -> ActionPresentation? {
    override fun invoke(c: ActionContext, presentation: ActionPresentation): ActionPresentation? {
        val document = c.editorEntity?.document ?: return null
        document.projectRoots.find { it.tag.label == "intellij" } ?: return null
        val fileAddress = document.locationFileAddress ?: return null
        val supportedExtensions = listOf("java", "kt", "groovy")
        val ext = fileAddress.extension.lowercase()
        // The extension is lowercased before the check, so "Main.KT" qualifies, while
        // "build.gradle" yields null.
        return presentation.copy("Compile '${fileAddress.name}'").takeIf { ext in supportedExtensions }
    }
}
