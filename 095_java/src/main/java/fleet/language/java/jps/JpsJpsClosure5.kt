package fleet.language.java.jps

import fleet.api.extension
import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.services.projectRoots
import fleet.frontend.actions.editorEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object JpsJpsClosure5 : (ActionContext, ActionPresentation) -> ActionPresentation? {
    override fun invoke(c: ActionContext, presentation: ActionPresentation): ActionPresentation? {
        val document = c.editorEntity?.document ?: return null
        document.projectRoots.find { it.tag.label == "intellij" } ?: return null
        val fileAddress = document.locationFileAddress ?: return null
        val supportedExtensions = listOf("java", "kt", "groovy")
        val ext = fileAddress.extension.lowercase()
        // The match is case-insensitive because of lowercase(), so "App.Java" passes and
        // "notes.txt" does not.
        return presentation.copy("Recompile '${fileAddress.name}'").takeIf { ext in supportedExtensions }
    }
}
