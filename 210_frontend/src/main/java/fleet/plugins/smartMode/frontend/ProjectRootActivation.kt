/*
 * Reacts to the document shown in an editor layout by activating the shared project roots that
 * cover its file, or prompting before opening them, and by setting up an ad hoc project root for
 * the document's media type when a configuration for that type exists. A query gathers the roots
 * found at the file's address and at each parent address, the triggering address and the ad hoc
 * configuration. For each result, a single change transaction activates roots, creates
 * open-project requests or marks roots. Update listeners then run, and each single-file root at
 * the triggering address is updated in its own change.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.getSelfAndParents
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getMediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.activateProjectRoot
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.isActive
import fleet.common.fs.isSingleFile
import fleet.common.fs.markProjectRoot
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.getAdhocProjectConfigurator
import fleet.plugins.smartMode.common.isAdhocConfiguratorId
import fleet.plugins.smartMode.common.markSharedProjectRootConfiguratorAsAdhoc

suspend fun activateProjectRoot(editorLayout: EditorLayoutEntity): Unit = collect(query {
  // Roots from the file's address and all its parents are merged into one set, so duplicates
  // collapse. A document with no file entity gives an empty set, and then the loops below do
  // nothing.
  val roots = getDocumentFileEntity(editorLayout.document)?.fileAddress?.let(::getSelfAndParents)?.flatMap(::rootsOf)?.toSet() ?: setOf()
  val documentType = getMediaType(editorLayout.document)
  // Without a media type there is no ad hoc configuration, so both the ad hoc branch and the
  // update-listener step are skipped.
  val adhocProjectConfiguration :AdhocProjectConfiguration? = if (documentType != null) getAdhocProjectConfigurator(documentType) else null
  QueryResult(roots, getDocumentFileEntity(editorLayout.document)?.fileAddress, adhocProjectConfiguration)
}) { (roots, triggeredAddress, adhocProjectConfigurator) ->
  change {
    for (root in roots.filterNot { it.isActive }) {
      // A configurator counts as a prompt when some PromptOpeningProjectEntity carries its id; the
      // first such configurator in the root's list is used.
      val openProjectPrompt = root.configurators.firstOrNull { configuratorId ->
        entityOnNonUniqueAttribute(PromptOpeningProjectEntity.configuratorIdAttr, configuratorId) != null
      }
      if (openProjectPrompt != null) {
        val requests = entities(OpenProjectRequestEntity.sharedProjectRootEntityAttr, root)
        // A request is created only if none exists yet for this root and prompt configurator, so
        // running the handler again does not add duplicate prompts.
        if (requests.firstOrNull { request ->
            request.configuratorId == openProjectPrompt
          } == null) {
          new(OpenProjectRequestEntity) {
            this[OpenProjectRequestEntity.editorAttr] = editorLayout.editor
            this[OpenProjectRequestEntity.ignoredAttr] = false
            this[OpenProjectRequestEntity.configuratorIdAttr] = openProjectPrompt
            this[OpenProjectRequestEntity.sharedProjectRootEntityAttr] = root
          }
        }
      }
      else {
        activateProjectRoot(root)
      }

    }

    if (adhocProjectConfigurator != null) {
      // Among roots tagged with the backend label, the deepest one wins; for example, a root whose
      // path has 3 components beats one with 2.
      val adhocRoot = roots.filter { it.tag.label == adhocProjectConfigurator.backendLabel }.maxByOrNull { it.fileAddress.path.components.size }
      if (adhocRoot != null) {
        // Roots that already list the configurator are skipped, so the update and the ad hoc
        // marking happen only once.
        if (!adhocRoot.configurators.contains(adhocProjectConfigurator.configuratorId)) {
          shared { configuratorUpdate(adhocRoot, adhocProjectConfigurator) }
          markSharedProjectRootConfiguratorAsAdhoc(adhocRoot, adhocProjectConfigurator.configuratorId)
        }
      } else {
        // When no labelled root exists, the workspace root's directory is marked as a new root for
        // the label.
        val workspaceRoot = findWorkspaceRootEntity(editorLayout.document)
        if (workspaceRoot != null) {
          markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, adhocProjectConfigurator.backendLabel, adhocProjectConfigurator.configuratorId).also {
            markSharedProjectRootConfiguratorAsAdhoc(it, adhocProjectConfigurator.configuratorId)
          }
        }
        else {
          if (triggeredAddress != null) {
            // Outside a workspace, a root is created at the triggering file itself, unless a
            // single-file root with the same label and address is already among the roots.
            if (roots.filter { root ->
                root.tag == Tag(label = adhocProjectConfigurator.backendLabel, triggeredAddress)
              }.none { root -> root.isSingleFile }) {
              markProjectRoot(null, triggeredAddress, adhocProjectConfigurator.backendLabel, adhocProjectConfigurator.configuratorId).also { projectRoot ->
                activateProjectRoot(projectRoot)
                cascadeDelete(editorLayout.editor, projectRoot)
                markSharedProjectRootConfiguratorAsAdhoc(projectRoot, adhocProjectConfigurator.configuratorId)
              }
            }
          }
        }
      }
    }
  }
  // This runs after the transaction on the query's root set, so roots created above are not
  // included.
  if (adhocProjectConfigurator?.updateListener != null && triggeredAddress != null) {
    val updatedRoots = roots.filter { root -> root.configurators.contains(adhocProjectConfigurator.configuratorId) }
    // Listeners fire only if every root carrying the configurator id has it marked ad hoc; an
    // empty list passes this check but calls no listener.
    if (updatedRoots.all { root ->
        root.isAdhocConfiguratorId(adhocProjectConfigurator.configuratorId)
      }) {
      updatedRoots.forEach { root ->
        adhocProjectConfigurator.updateListener?.let { updateListener ->
          updateListener(triggeredAddress, root)
        }
      }
    }
  }
  // Single-file roots at the triggering address are updated only for documents inside a workspace.
  if (findWorkspaceRootEntity(editorLayout.document) != null && triggeredAddress != null) {
    for (singleFileRoot in roots.filter { projectRoot -> projectRoot.run { isSingleFile && fileAddress == triggeredAddress } }) {
      change {
        singleFileRootUpdate(singleFileRoot)
      }
    }
  }
}
