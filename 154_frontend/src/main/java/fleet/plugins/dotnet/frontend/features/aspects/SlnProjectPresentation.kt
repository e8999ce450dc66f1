/*
 * Gives an sln Project node its identity, label and icon. The project-name text token is both the
 * identity and the base of the label. The GUID token in the project type attribute is parsed into
 * an MsBuildProjectType, which supplies the label suffix and chooses the icon. Name and label are
 * the same string.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.projectModel.MsBuildProjectType
import fleet.plugins.dotnet.frontend.features.projectModel.MsprojTypes
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken
import elnovia.model.ThemeKey

/**
 * Project("{291A-1234C2BA}")
 */
internal object SlnProjectPresentation : PresentableNodeAspect {
    override fun id(node: SyntaxNode): SyntaxNode? =
      getProjectNameNode(node)

    override fun presentation(node: SyntaxNode): String {
        // Surrounding double quotes are removed. With no name token, projectName is null.
        val projectName = getProjectNameNode(node)?.text?.trim('"')
        val projectType = getProjectType(node)

        // The label is the unquoted name followed by the type's presentationName in parentheses.
        return "$projectName (${projectType.presentationName})"
        }

    private fun getProjectNameNode(node: SyntaxNode) : SyntaxNode? {
        return node
          .findFirstChild(SlnNode.PROJECT_NAME)
          ?.findFirstChild(SlnToken.text)
    }

    override fun name(node: SyntaxNode): String = presentation(node)

    private fun getProjectType(node: SyntaxNode): MsBuildProjectType {
        // The lookup path is section attribute, then project type, then GUID token. If any step is
        // missing, null is passed to ParseProjectType.
        val attribute =
            node
            .findFirstChild(SlnNode.SECTION_ATTRIBUTE)?.findFirstChild(SlnNode.PROJECT_TYPE)
            ?.findFirstChild(SlnToken.textGuid)
        return MsprojTypes.ParseProjectType(attribute?.text)
    }

    override fun icon(node: SyntaxNode): ThemeKey<String> {
        // Only C# projects and solution folders get their own icons. Every other parsed type falls
        // back to the generic folder icon.
        return when (getProjectType(node)) {
            MsBuildProjectType.csProject -> SolutionViewIcons.csProject
            MsBuildProjectType.solutionFolder -> SolutionViewIcons.solutionFolder
            else -> IconKeys.folder
        }
    }
}
