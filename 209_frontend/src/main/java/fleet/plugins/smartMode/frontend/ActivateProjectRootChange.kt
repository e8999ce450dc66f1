/*
 * Runs inside one change scope and activates a set of shared project roots. An inactive root is
 * activated directly, unless one of its configurators has a prompt entity; then the root gets one
 * open request tied to the editor instead. If an adhoc configuration is given, the deepest root
 * whose tag label matches its backend label gets that configurator marked as adhoc. If no root
 * matches and the document is writable, a new root is marked in the document's workspace root.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.activateProjectRoot
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.isActive
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.shared
import fleet.kernel.sharedCascadeDelete
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.markSharedProjectRootConfiguratorAsAdhoc

internal class ProjectRootActivationActivateProjectRootClosure3x1(private val roots: Set<SharedProjectRootEntity>,
                                         private val adhocProjectConfiguration: AdhocProjectConfiguration?,
                                         private val editorLayout: EditorLayoutEntity,
                                         private val triggeredAddress: FileAddress?) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {

    //basic activation of inactive project roots
    for(sharedProjectRoot in roots.filter { it.isActive().not()}) {
      // Takes the first configurator id that has a PromptOpeningProjectEntity. A null result means
      // none of them prompts, so the root is activated.
      val id = sharedProjectRoot.configurators.firstOrNull { configuratorId -> entityOnNonUniqueAttribute(PromptOpeningProjectEntity.configuratorIdAttr, configuratorId) != null }
      if(id != null) {
        //a configurator prompts before opening: request the opening once instead of activating the root
        val didHaveOpenRequestPreviously = entities(OpenProjectRequestEntity.sharedProjectRootEntityAttr, sharedProjectRoot).any { request -> request.configuratorId == id}
        // An existing request for this root and configurator stops a duplicate, so running this
        // again adds no second request.
        if(!didHaveOpenRequestPreviously) {
          val openProjectRequestEntity = scope.new(OpenProjectRequestEntity) {
            it[OpenProjectRequestEntity.editorAttr] = editorLayout.editor
            it[OpenProjectRequestEntity.ignoredAttr] = false
            it[OpenProjectRequestEntity.configuratorIdAttr] = id
            it[OpenProjectRequestEntity.sharedProjectRootEntityAttr] = sharedProjectRoot
          }
        }
      } else {
        activateProjectRoot(scope, sharedProjectRoot)
      }
    }

    //adhoc project configurations for matching project roots
    adhocProjectConfiguration?.also { adhocProjectConfig ->
      val matchingRoots = roots.filter { it.tag.label == adhocProjectConfig.backendLabel }
      // Depth is the number of path components, so a root at /a/b (2) wins over /a (1). On a tie,
      // maxByOrNull keeps the first root in iteration order.
      val deepestMatchingRoot: SharedProjectRootEntity? = matchingRoots.maxByOrNull { it.fileAddress.path.components.size }
      if(deepestMatchingRoot != null ) {
        val hasAdhocConfiguration = deepestMatchingRoot.configurators.contains(adhocProjectConfig.configuratorId)
        // If the root already has this configurator, nothing is applied, so the adhoc setup is not
        // added twice.
        if(hasAdhocConfiguration.not()) {
          shared(scope, ProjectRootActivationActivateProjectRootClosure3x1x2(deepestMatchingRoot, adhocProjectConfig))
          scope.markSharedProjectRootConfiguratorAsAdhoc(deepestMatchingRoot, adhocProjectConfig.configuratorId)
        }
      } else {

        //no matching root: mark a new project root in the workspace root of the edited document
        if(editorLayout.document.writable) {
          val workspaceRoot = editorLayout.document.findWorkspaceRootEntity()
          val markedProjectRootEntity = markProjectRootEntity(scope, workspaceRoot, adhocProjectConfig, triggeredAddress, roots)
          // A null result from markProjectRootEntity leaves nothing to register or mark.
          if(markedProjectRootEntity != null) {
            // Registers the editor and the new root with sharedCascadeDelete, then marks the
            // configurator adhoc as the matching-root branch does.
            sharedCascadeDelete(scope, editorLayout.editor, markedProjectRootEntity)
            scope.markSharedProjectRootConfiguratorAsAdhoc(markedProjectRootEntity, adhocProjectConfig.configuratorId)
          }
        }

      }
    }

  }
}
