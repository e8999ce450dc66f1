package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.mediaType
import fleet.common.fs.findProjectRoots
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ToolchainBindRuleEntity
import fleet.toolchain.common.impl.getHostId
import fleet.util.logging.KLoggers
import elnovia.model.UniqueDataKey
import java.util.Comparator

internal val logger by lazy { KLoggers.logger { } }
val GotoToolchainBindingDataKey = UniqueDataKey<ActiveToolchainBindEntity>("toolchain/goto-active-binding")

/**
 * Deepest roots sort first because they have the most path components. Host bindings have no root,
 * so they sort last. Equal depths are ordered by key.
 */
fun DocumentEntity.relatedToolchainBindings(): List<ActiveToolchainBindEntity>? {
  val hostOnDocument = documentOrWorkspaceHost()

  // Returns null when the document has no media type or when no binding matches; it never returns
  // an empty list.
  return mediaType?.let { mt ->
    entities(ToolchainBindRuleEntity.MediaTypes, mt)
      .flatMap { rule ->
        val roots = findProjectRoots(this, *rule.configurators.toTypedArray()).toList()

        // Keeps only bindings made for this document: a host binding must match the document's
        // host, and a root binding must be one of the project roots found by the rule's
        // configurators.
        entities(ActiveToolchainBindEntity.Rule, rule).filter { activateToolchainRuleEntity ->
          when (val bound = activateToolchainRuleEntity.boundEntity) {
            is HostOrRoot.Host -> bound.getHostId() == hostOnDocument
            is HostOrRoot.Root -> bound.root in roots
          }
        }
      }.sortedWith(Comparator.nullsLast(compareByDescending<ActiveToolchainBindEntity> { (it.boundEntity as? HostOrRoot.Root)?.root?.fileAddress?.path?.components?.size })
                     .thenBy { it.key.key })
      .takeIf { it.isNotEmpty() }
  }
}


/**
 * Host of the document's file, falling back to the host of the current workspace.
 */
internal fun DocumentEntity.documentOrWorkspaceHost(): HostId? {
  // The file's own host wins. If neither the file nor the workspace has a host, the result is
  // null, and no host binding will match.
  documentFileEntity?.fileAddress?.hostId?.let { return it }
  currentWorkspace()?.workspaceHostId?.let { return it }
  return null
}
