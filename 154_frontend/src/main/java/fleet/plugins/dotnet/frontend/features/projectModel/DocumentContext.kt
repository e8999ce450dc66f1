/*
 * Adds two actions for C# editors that let the user switch the document's active project and
 * target framework, plus matching status bar items and goto panel providers. Both actions and
 * status items read the same chain of lookups: editor, its document, the document's state entity
 * with code insight, that state's project list, the active project, and that project's properties
 * with their frameworks. A presentation of null hides an action. Dispatch opens the goto panel
 * under a provider ID that is registered at the end of the setup function.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.frontend.actions.actions
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.statusBarExtension
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.api.FleetDotnetProjectContext
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.plugins.dotnet.common.entities.DotnetProjectPropertiesEntity
import fleet.plugins.dotnet.common.entities.TargetFrameworkContext
import fleet.plugins.dotnet.frontend.cSharpId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId

import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.Propagate

fun ContributionScope.setupDocumentContext() {
  actions(
    Action(
      DotnetActionId.ShowProjectContextSelector.id,
      defaultPresentation = ActionPresentation(
        "Change Project Context"
      ),
      presentation = { actionContext, defaultPresentation ->
        // Shown only for C# documents that belong to more than one project
        val editor = (lastShownView(
          editorViewTypeId
        )?.userEntity as EditorLayoutEntity?)?.takeIfExists()?.editor
        val language = editor?.document?.getLanguageId()
        when {
          language == null -> null
          language != cSharpId -> null
          // A C# document that belongs to a single project hides the action. So does a document
          // with no code insight state, because its project list is empty.
          getProjectsForEditor(editor).size <= 1 -> null
          else -> defaultPresentation
        }
      },
      dispatch = { actionContext ->
        performGotoPanelAction(listOf(ChangeProjectContextProviderFactoryID), actionContext)
        Propagate.STOP
      }
    ),
    Action(
      DotnetActionId.ShowTargetProjectSelector.id,
      defaultPresentation = ActionPresentation(
        "Change Target Framework"
      ),
      presentation = { actionContext, defaultPresentation ->
        // Shown only for C# documents whose active project has more than one target framework
        val editor = (lastShownView(
          editorViewTypeId
        )?.userEntity as EditorLayoutEntity?)?.takeIfExists()?.editor
        val language = editor?.document?.getLanguageId()
        when {
          language == null -> null
          language != cSharpId -> null
          // The framework list belongs to the active project only, so a document with several
          // projects but no active one gets an empty list and the action stays hidden.
          getTargetFrameworkForEditor(editor).size <= 1 -> null
          else -> defaultPresentation
        }
      },
      dispatch = { actionContext ->
        performGotoPanelAction(listOf(ChangeTargetFrameworkContextProviderFactoryID), actionContext)
        Propagate.STOP
      }
    )
  )

  // The status item shows only when there is a choice to make, and it shows the active entry's
  // name. If no project is marked active, firstOrNull yields null and no name is shown.
  statusBarExtension(DotnetActionId.ShowProjectContextSelector.id) { editor ->
    getProjectsForEditor(editor).let { projects ->
      if (projects.size <= 1) null else projects.firstOrNull { it.isActive }?.displayName
    }
  }
  statusBarExtension(DotnetActionId.ShowTargetProjectSelector.id) { editor ->
    getTargetFrameworkForEditor(editor).let { frameworks ->
      if (frameworks.size <= 1) null else frameworks.firstOrNull { it.isActive }?.framework?.displayName
    }
  }

  // Each factory is bound to the same ID that the matching action's dispatch passes to
  // performGotoPanelAction; changing one ID without the other breaks that link.
  gotoProviderFactory(ChangeProjectContextProviderFactoryID, GotoProjectContextProvider)
  gotoProviderFactory(ChangeTargetFrameworkContextProviderFactoryID, GotoTargetFrameworkContextProvider)
}

internal val ChangeProjectContextProviderFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("change-project-context")

internal val ChangeTargetFrameworkContextProviderFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("change-target-framework")

internal fun getProjectsForEditor(editor: EditorEntity?): List<FleetDotnetProjectContext> {
  val stateEntity = getDocumentStateEntity(editor) ?: return emptyList()
  // This cast holds because getDocumentStateEntity only returns entities whose state is
  // OpenedWithCodeInsight.
  val state = stateEntity.state as DocumentStateResult.OpenedWithCodeInsight
  return state.projects
}

internal fun getTargetFrameworkForEditor(editor: EditorEntity?): List<TargetFrameworkContext> {
  val properties = getProjectPropertiesEntity(editor) ?: return emptyList()
  return properties.frameworks
}

internal fun getProjectPropertiesEntity(editor: EditorEntity?): DotnetProjectPropertiesEntity? {
  // Only the first project marked active is used. Its descriptor is matched against the non-unique
  // descriptor attribute of the properties entities.
  val activeProject = getProjectsForEditor(editor).firstOrNull { it.isActive } ?: return null
  return entityOnNonUniqueAttribute(DotnetProjectPropertiesEntity.descriptorAttr, activeProject.descriptor)
}

/**
 * A null editor or document gives null. When several state entities point at the same document,
 * the first one with code insight wins.
 */
internal fun getDocumentStateEntity(editor: EditorEntity?): DotnetDocumentStateEntity? =
  editor?.document?.let { document ->
    entities(DotnetDocumentStateEntity.documentAttr, document).firstOrNull { it.state is DocumentStateResult.OpenedWithCodeInsight }
  }
