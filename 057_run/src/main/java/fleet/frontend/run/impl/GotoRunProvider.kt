/*
 * Answers searches in the run-and-debug go-to panel by merging two flows into a stream of
 * GotoRunResult values. One flow carries an optional item for the current file. The other runs a
 * database query that collects several kinds of entries that match the query text: recent
 * configurations, document-based and provided configuration groups, run actions and run-anything
 * entries. Recent configurations that share a title get path-based subtitles so they can be told
 * apart. The companion object is the factory that names, triggers and creates the provider.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import com.intellij.filename.UniqueNameBuilder
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.Os
import fleet.api.getSeparator
import fleet.api.name
import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.log
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.ConfigurationComposition
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.common.util.getFileOrDirectory
import fleet.frontend.actions.collectActions
import fleet.frontend.run.api.GOTO_RUN_ACTION_TAG
import fleet.frontend.run.api.GOTO_RUN_SUGGESTION_ACTION_TAG
import fleet.frontend.run.api.isEnabled
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.frontend.run.impl.config.BrokenDocumentConfigEntry
import fleet.frontend.run.impl.config.recentRunConfigs
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.boundary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Every item built during a search gets the plugin scope, and the action context is used to
 * collect panel actions.
 */
internal class GotoRunProvider(
  val actionContext: ActionContext,
  val pluginScope: PluginScope,
) : GotoProvider<GotoRunResult> {
  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoRunResult> {
    // Only the length of the query text is logged, not the text itself.
    log(RunConfigReports.lookupStartedEvent, queryText.length)
    val matcher = GotoMatcher(queryText)
    // distinctUntilChanged drops repeated equal current-file values, so the combined stream does
    // not re-emit for them.
    val currentFileFlow = channelFlow<GotoRunItem.Good?> {
      query(GotoRunProviderSearchCurrentFileFlowClosure1x1(this@GotoRunProvider))
        .collect(GotoRunProviderSearchCurrentFileFlowClosure1x2(this, this@GotoRunProvider))
    }.distinctUntilChanged()

    val generalConfigsFlow: Flow<GotoRunResult> = GotoRunProviderSearchInlinedMapClosure(query {
      // Recent configurations are matched on their presentation title, and later lists exclude
      // them so the same configuration does not appear twice.
      val recentConfigurations = recentRunConfigs().filter { matcher.matches(it.presentation().title) }
      // Only groups whose document lies two levels below a shared project root
      val groups = byEntityType(DocumentBasedRunConfigGroupEntity::class)
        .filter {
          val fileEntity = it.runDocument.document.documentFileEntity
          // The grandparent of the document's file address must be a registered shared project
          // root address. For example, a document at root/dir/file is kept when root is a shared
          // root. A group without a file entity or without a grandparent is dropped.
          val sharedProjectRootAddresses = fileEntity?.fileAddress?.let { filePath ->
            filePath.parent()?.parent()
          }
          sharedProjectRootAddresses?.let { entities(SharedProjectRootEntity.fileAddressAttr, it).any() }
                                                ?: false
        }
        .sortedWith(GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x1())
      val runResults = groups.map { groupEntry ->
        val groupName = groupEntry.groupName
        // Enabled configurations become Good items and disabled ones become Disabled items. Both
        // kinds must match the query and must not already be among the recent configurations.
        val configEntriesGoodAll = groupEntry.configs().filter { it.isEnabled() }.map {
          GotoRunItem.Good(it, pluginScope)
        }
        val configEntriesGood = configEntriesGoodAll
          .filter { matcher.matches(it.title) }
          .filter { it.entity !in recentConfigurations }
        val configEntriesDisabled = groupEntry.configs().filter { !it.isEnabled() }.map {
          GotoRunItem.Disabled(it)
        }.filter {
          matcher.matches(it.title)
        }.filter {
          it.entity !in recentConfigurations
        }
        // Broken entries are looked up by this group's run document and filtered only by the
        // matcher, not against the recent configurations.
        val runConfigBrokenEntries = entities(BrokenDocumentConfigEntry.runDocumentAttr, groupEntry.runDocument).map {
          GotoRunItem.Broken(it, pluginScope)
        }.filter {
          matcher.matches(it.title)
        }

        // A group is kept even when none of its entries match, in which case it pairs its name
        // with an empty list.
        groupName to (configEntriesGood + configEntriesDisabled + runConfigBrokenEntries).sortedWith(
          GotoRunProviderSearchGeneralConfigsFlowInvokeLambdaInlinedSortedByClosure1x12x1())
      }
      // Provided configurations are compared with recents by the triple of title, type and
      // location rather than by entity. The hash set makes each lookup cheap.
      val recentProvidedConfigurations = recentConfigurations
        .filterIsInstance<ProvidedRunConfigEntity>()
        .map { Triple(it.presentation().title, it.type, it.location) }
        .toHashSet()
      val providedRunResults = byEntityType(ProvidedRunConfigGroupEntity::class).sortedWith(
        GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x2()).map { groupEntry ->
        val groupName = groupEntry.groupName
        groupName to groupEntry.configs().filter {
          matcher.matches(it.presentation().title) &&
          Triple(it.presentation().title, it.type, it.location) !in recentProvidedConfigurations
        }.map {
          GotoRunItem.Good(it, pluginScope)
        }.sortedWith(GotoRunProviderSearchGeneralConfigsFlowInvokeLambdaInlinedSortedByClosure1x18x1())
      }
      // Suggestion actions are always shown, other run actions only when they match the query
      val actions =
        listOfNotNull(smartModeHintAction(pluginScope, actionContext)) +
        actionContext.collectActions().filter { (_, presentation) ->
          presentation.tags.contains(GOTO_RUN_SUGGESTION_ACTION_TAG) ||
          (
            presentation.tags.contains(GOTO_RUN_ACTION_TAG) &&
            matcher.matches(presentation.name)
          )
        }.filter { (_, presentation) ->
          presentation.enabled
        }.map { (action, presentation) ->
          GotoRunItem.ActionEntry(presentation, action)
        }
      val runAnythingConfigurations = RunAnythingConfigurationEntity.all().filter {
        matcher.matches(it.title)
      }.map {
        GotoRunItem.RunAnything(it, null, pluginScope)
      }
      // The logged count adds list sizes, so runResults and providedRunResults each add their
      // number of groups, not their number of items.
      log(
        RunConfigReports.lookupResultsEvent,
        RunConfigReports.anonymizeConfigsNum(
          recentConfigurations.size
          + actions.size
          + runResults.size
          + providedRunResults.size
          + runAnythingConfigurations.size
        )
      )

      GotoRunResult(
        queryText,
        matcher,
        recentConfigurations.withUniqueSubtitles().map { (configEntry, subtitle) ->
          configEntry.toRunItem(subtitle, pluginScope = pluginScope)
        },
        actions.sortedWith(GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x3()),
        null,
        runResults,
        providedRunResults,
        runAnythingConfigurations,
      )
    }.matchesFlow())

    // combine emits once both flows have produced a value, and again whenever either of them
    // changes.
    return currentFileFlow.combine(generalConfigsFlow, GotoRunProviderSearchClosure2())
  }

  private fun List<RunConfigEntity>.withUniqueSubtitles(): List<Pair<RunConfigEntity, String?>> {
    var separator = getSeparator(Os.local())
    // Configurations are grouped by title, and a title held by a single configuration gets no
    // subtitle.
    return groupBy { it.presentation().title }.flatMap { (_, configs) ->
      if (configs.size == 1) {
        listOf(configs[0] to null)
      }
      else {
        // Each configuration with a clashing title is mapped to a path. A provided configuration
        // uses its location's file or directory, or else its project root. A task configuration
        // uses the file address of a Provided snapshot from its recent entry, or else its project
        // root. Any other configuration maps to null.
        val configPath = configs.associateWith {
          when (it) {
            is ProvidedRunConfigEntity -> {
              getFileOrDirectory(it.location) ?: it.sharedProjectRootEntity.fileAddress
            }
            is RunTaskConfigEntity -> {
              val snapshot = (entityOnNonUniqueAttribute(ConfigurationComposition.runConfigurationAttr, it)
                ?.owner as? RecentRunConfigEntity)
                ?.snapshot
              when (snapshot) {
                is RunConfigSnapshot.Provided -> snapshot.fileAddress
                else -> it.sharedProjectRootEntity?.fileAddress
              }
            }
            else -> {
              null
            }
          }
        }

        // Entries are regrouped by the last name of their path. Entries without a path fall back
        // to the group name of a document-based configuration, or to no subtitle.
        configPath.entries.groupBy { (_, v) -> v?.name }.flatMap { (groupName, configs) ->
          if (groupName == null) {
            configs.map { entry ->
              (entry.key as? DocumentBasedRunConfigEntity)?.let {
                it to it.groupEntity.groupName
              } ?: (entry.key to null)
            }
          }
          else {
            // A path name held by only one configuration is already distinct, so that name is the
            // subtitle.
            if (configs.size == 1) {
              configs.map { it.key to groupName }
            }
            else {
              // All configurations in the clash must share exactly one project root for its path
              // to be used as the base.
              val uniqueSharedProjectRoot = configs.map {
                it.key.singleSharedProjectRoot()
              }.distinct().singleOrNull()

              // Without a single project root, the common prefix of all config paths serves as root
              val commonParametersLength = uniqueSharedProjectRoot?.fileAddress?.path?.joinToString() ?:
              configPath.values.filterNotNull().let {
                when {
                  it.size > 1 -> {
                    it.map { "${it.path.joinToString()}$separator" }.reduce { acc, s -> acc.commonPrefixWith(s) }
                  }
                  else -> {
                    it.firstOrNull()?.path?.joinToString()
                    ?: ""
                  }
                }
              }

              val uniqueNameBuilder = UniqueNameBuilder<String>(
                commonParametersLength,
                separator.toString()
              )

              // requireNotNull holds here because a non-null group name can only come from a
              // non-null path.
              val configsShortPaths = configs.associate { it.key to requireNotNull(it.value).path.joinToString() }
              configsShortPaths.forEach {
                // Each joined path is registered as both key and value, and getShortPath then
                // returns its shortened form relative to the base.
                uniqueNameBuilder.addPath(it.value, it.value)
              }

              configsShortPaths.map { (config, _) ->
                config to uniqueNameBuilder.getShortPath(configsShortPaths[config]!!)
              }
            }
          }
        }
      }
    }
  }

  private fun RunConfigEntity.toRunItem(subtitle: String?, pluginScope: PluginScope): GotoRunItem {
    // The enabled state decides between a Good item and a Disabled item, and both carry the
    // subtitle.
    return when (isEnabled()) {
      true -> GotoRunItem.Good(this, pluginScope = pluginScope, subtitle = subtitle)
      false -> GotoRunItem.Disabled(this, subtitle)
    }
  }

  override val reactive: Boolean = true

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoRunResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    // Rendering is handed to a boundary closure that receives the result and this focus scope.
    boundary(GotoRunProviderResultContentClosure(result, this))
  }

  companion object : GotoProviderFactory<GotoRunResult> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("go-to-run")

    override val name: String
      get() = "Run & Debug"

    override val plaqueText: String?
      get() = null

    override val trigger: Trigger
      get() = FleetActionIds.ShowGotoRunPanel.id

    override val ReadScope.placeholderText: String
      get() = "Run command or configuration"

    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val reuseQueryFromOtherProviders: Boolean
      get() = true

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoRunResult> {
      // The plugin scope is read from the composition local, so this must run inside composition.
      return GotoRunProvider(actionContext, localPluginScope.current)
    }
  }
}
