/*
 * Ranks run-config type suggestions in schema completion by looking at the project that owns the
 * edited file. Each priority call turns the completion item into a task type id and derives a
 * project directory from the file address. It then asks rhizomedb cached queries whether that type
 * is already configured and which project roots have its plugin layer. The query classes are data
 * classes, so two queries built from equal arguments compare equal.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.DocumentFileEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.frontend.run.api.pluginLayer
import fleet.frontend.run.impl.isRunConfig
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginLayerEntity
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.run.TaskType
import fleet.schema.common.Schema
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompletionItemPriorityProvider
import fleet.schema.frontend.Selection

object RunConfigTypePriorityProvider : SchemaCompletionItemPriorityProvider {
  // 0 when another config of this type already exists for the project, 1 otherwise
  override suspend fun getPriorityMajor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Int {
    // getTypeKey throws for any item that is neither Basic nor Snippet, so other item kinds fail
    // here instead of getting a priority.
    val key = completionItem.getTypeKey()
    // A null file address gives a null project dir, and the major priority is then 1.
    val projectDir = fileAddress?.getRunConfigProjectDir()

    // Example: for key "gradle" in a file under project P, the result is 0 only if P or the edited
    // run-config document already has a config of type "gradle".
    return if (key != null && projectDir != null && cachedQuery(CachedOtherConfigExists(key, projectDir, fileAddress))) 0 else 1
  }

  // 0 when the task type is provided in this project root, 1 when in any project root, 2 otherwise
  override suspend fun getPriorityMinor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Long {
    val key = completionItem.getTypeKey()
    val projectDir = fileAddress?.getRunConfigProjectDir()

    return when {
      // The checks run in order, so a type available in this project root ranks 0 even when it is
      // also available in other roots.
      key == null -> 2
      projectDir != null && cachedQuery(CachedTaskTypeInFileAddress(key, projectDir)) -> 0
      cachedQuery(CachedTaskTypeInAnyProjectRoot(key)) -> 1
      else -> 2
    }
  }

  /**
   * A Basic item uses its insertText as the key and falls back to label when that is null.
   */
  private fun CompletionItem.getTypeKey(): String? = when (this) {
    is CompletionItem.Basic -> this.insertText ?: this.label
    is CompletionItem.Snippet -> this.key
    else -> error("Unexpected completion item: $this")
  }

  // Run config files live two levels below the project directory
  private fun FileAddress.getRunConfigProjectDir(): FileAddress? =
    if (this.isRunConfig()) this.parent()?.parent() else this.parent()


  /**
   * Reports a match from any of three sources: provided configs and run-task configs under the
   * project root, or configs declared in the edited run-config document.
   */
  private data class CachedOtherConfigExists(
    val runTaskTypeId: String,
    val projectRootAddress: FileAddress,
    val runFileAddress: FileAddress,
  ) : CachedQuery<Boolean> {
    override fun DbContext<Q>.query(): Boolean {
      // Every shared project root with this address is checked, not just the first.
      val anyProvidedOrRunTaskBased = entities(SharedProjectRootEntity.fileAddressAttr, projectRootAddress).any { projectRoot ->
        val providedConfig = projectRoot.lookup(ProvidedRunConfigEntity::sharedProjectRootEntity).any {
          it.type.id == runTaskTypeId
        }
        val runTaskConfig = lookup(RunTaskConfigEntity::sharedProjectRootEntity, projectRoot).any {
          it.type.id == runTaskTypeId
        }
        providedConfig || runTaskConfig
      }
      // Each step of this chain may be null, for example a file with no document entity; a null
      // result counts as false at the return.
      val anyInDocument = entity(DocumentFileEntity.fileAddressAttr, runFileAddress)?.document?.let {
        entity(RunConfigDocumentEntity.documentAttr, it)
      }?.lookupOne(DocumentBasedRunConfigGroupEntity::runDocument)?.configs()?.any {
        it.type.id == runTaskTypeId
      }
      return anyProvidedOrRunTaskBased || anyInDocument == true
    }
  }

  private data class CachedTaskTypeInAnyProjectRoot(
    val runTaskTypeId: String,
  ) : CachedQuery<Boolean> {
    override fun DbContext<Q>.query(): Boolean {
      // If the task type resolves to no plugin layer, no project root can match and the query
      // returns false.
      val taskPluginLayer = (TaskType(runTaskTypeId)).pluginLayer()
      return taskPluginLayer != null && SharedProjectRootEntity.all().any {
        it.hasPluginLayerEntity(taskPluginLayer)
      }
    }
  }

  private data class CachedTaskTypeInFileAddress(
    val runTaskTypeId: String,
    val fileAddress: FileAddress,
  ) : CachedQuery<Boolean> {
    override fun DbContext<Q>.query(): Boolean {
      val taskPluginLayer = (TaskType(runTaskTypeId)).pluginLayer()
      return taskPluginLayer != null && entities(SharedProjectRootEntity.fileAddressAttr, fileAddress).any {
        it.hasPluginLayerEntity(taskPluginLayer)
      }
    }
  }

  /**
   * Walks each configurator id to its plugin name, then to the loaded plugin of that name and its
   * layers; any link that does not resolve counts as no match for that configurator.
   */
  private fun SharedProjectRootEntity.hasPluginLayerEntity(
    entity: PluginLayerEntity,
  ): Boolean = configurators.any { configuratorId: ConfiguratorId ->
    val configuratorPluginName = entity(SharedConfiguratorEntity.configuratorIdAttr, configuratorId)?.pluginName
    val pluginLayerEntities = configuratorPluginName
      ?.lookupOne(LoadedPluginEntity::name)
      ?.lookup(PluginLayerEntity::plugin)
    pluginLayerEntities?.contains(entity) ?: false
  }
}
