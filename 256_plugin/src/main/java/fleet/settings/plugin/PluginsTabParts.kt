package fleet.settings.plugin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginName
import fleet.common.plugins.ApprovalState
import fleet.common.plugins.ApproveTarget
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.FrontendResolvedConfigApprovalEntity
import fleet.kernel.queryAsFlow

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.collections.immutable.persistentMapOf
import fleet.bundles.PluginVersion
import fleet.compose.theme.LaunchedBackgroundEffect
import kotlinx.coroutines.Job
import elnovia.ui.core.OffshoreContext
import fleet.frontend.localPluginScope
import elnovia.impl.effectCoroutineContextCompositionLocal

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputStyle as elnoviaTextInputStyle
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.LocalListItemOpts
import elnovia.ui.components.list.defaultListCellModifier
import fleet.compose.theme.components.itemCellColors
import elnovia.ui.components.textInput as elnoviaTextInput

import kotlin.time.Duration

/** A value computed by a suspend function, read in composition once it is there. */
class AsyncLoad<T>(private val load: suspend () -> T) {
  /** The same load, whose result is not given before [minDelay] has passed. */
  fun withMinDelay(minDelay: Duration): AsyncLoad<T> = AsyncLoad {
    coroutineScope {
      val result = async { load() }
      delay(minDelay)
      result.await()
    }
  }

  /** The loaded value, or [initial] until the load ends; the load runs in the effect context of its place (the kernel's transactor among it). */
  @Composable
  fun await(initial: () -> T): T {
    val context = effectCoroutineContextCompositionLocal.current
    // Keyed by the code of the load, not by this object: a composition that makes a new AsyncLoad of the same load
    // (as withMinDelay does) goes on with the running one instead of starting it again.
    return produceState(initial(), load::class) { value = withContext(context) { load() } }.value
  }
}

/** The outcome of reading the frontend's approval of the plugins config. */
sealed class ApprovalLoadState {
  data object Loading : ApprovalLoadState()

  data object FailureOrUnset : ApprovalLoadState()

  /** A null [approvedTarget] means that no config has been approved yet. */
  data class Ok(val approvedTarget: ApproveTarget?) : ApprovalLoadState()
}

/** Reads the approved target of the frontend's plugins config; a failed read gives FailureOrUnset. */
val loadApprovalState: AsyncLoad<ApprovalLoadState> = AsyncLoad {
  try {
    ApprovalLoadState.Ok(queryAsFlow { FrontendResolvedConfigApprovalEntity.singleOrNull()?.approvedTarget }.first())
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: Exception) {
    Logger.logger.warn(e) { "PluginsTab: failed to load the approval state" }
    ApprovalLoadState.FailureOrUnset
  }
}

/** A value handed down to the views of the plugins tab, [defaultValue] where none is provided. */
class PluginsTabLocal<T>(defaultValue: T) {
  internal val local: ProvidableCompositionLocal<T> = compositionLocalOf { defaultValue }

  fun provides(value: T): ProvidedValue<T> = local provides value

  /** Runs [content] with [value] provided. */
  @Composable
  fun provides(value: T, content: @Composable () -> Unit) {
    CompositionLocalProvider(local provides value, content = content)
  }
}

/** Reads the values provided around the caller. */
object PluginsTabLocals {
  @Composable
  operator fun <T> get(local: PluginsTabLocal<T>): T = local.local.current
}

/** The approved target of the frontend's plugins config, null when nothing is approved. */
val LocalPluginsApproval: PluginsTabLocal<ApproveTarget?> = PluginsTabLocal(null)

/** Whether changes made in the plugins tab rest on an approved config. */
val LocalWorkspaceOrFrontendEntity: PluginsTabLocal<ApprovalState> = PluginsTabLocal(ApprovalState.UnApproved)

/** Provides a value computed from the values already provided around the caller. */
object LocalConfigScope {
  @Composable
  fun provides(value: @Composable (PluginsTabLocals) -> ProvidedValue<*>, content: @Composable () -> Unit) {
    CompositionLocalProvider(value(PluginsTabLocals), content = content)
  }
}

/** A category header: its name, then the number of plugins in it, dimmed. */
@Composable
fun ElnoviaContext.CategoryView(category: PluginListItem.Category) {
  Row(Modifier.height(28.dp).padding(start = 12.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
    UiText(category.name, style = TextStyleKeys.defaultSemiBold)
    Spacer(Modifier.width(6.dp))
    UiText(category.size.toString(), color = getTheme()[ThemeKeys.textDimmed])
  }
}

/**
 * A plugin card: name, author and rating, marked as its row is (selected, cursor), as the first commit's plugin cell
 * (pluginItemCell) marks itself; as in the list cells, its reviews are asked for only for a selected plugin, not for
 * each card shown.
 */
@Composable
fun ElnoviaContext.PluginCard(pluginInfo: BasicPluginInfo, reviewsRequestMutableFlow: MutableSharedFlow<PluginName>) {
  pluginCardText(pluginInfo)
}

/** A plugin of a config that is not approved yet; its reviews are not asked for. */
@Composable
fun ElnoviaContext.NewConfigurationPluginCard(pluginInfo: BasicPluginInfo, reviewsRequestMutableFlow: MutableSharedFlow<PluginName>) {
  pluginCardText(pluginInfo)
}

@Composable
private fun ElnoviaContext.pluginCardText(pluginInfo: BasicPluginInfo) {
  val opts = LocalListItemOpts.current ?: ListItemOpts(isFocused = false, isHovered = false, isSelected = false, isCursor = false, selectionBorderEnabled = false)
  Column(defaultListCellModifier(itemCellColors(opts)).fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp)) {
    UiText(pluginInfo.name, style = TextStyleKeys.defaultSemiBold)
    val details = listOfNotNull(pluginInfo.author.takeIf { it.isNotEmpty() }, pluginInfo.rating?.let { "\u2606" + "%.2f".format(it) })
    UiText(details.joinToString("  "), color = getTheme()[ThemeKeys.textDimmed])
  }
}

@Composable
fun ElnoviaContext.ErrorView(message: String) {
  UiText(message, color = getTheme()[ThemeKeys.textError])
}

/** An indeterminate progress line of the given height across the width. */
@Composable
fun ElnoviaContext.LinearProgress(height: Dp) {
  Box(Modifier.fillMaxWidth().height(height).background(getTheme()[ThemeKeys.progressIndeterminateForeground]))
}

/** The search field over the rows of [pluginsTab], the selected plugin's details beside them. */
@Composable
fun ElnoviaContext.PluginsTabContents(pluginsTab: PluginsTab) {
  val textInputState = state { createTextInputData(pluginsTab.lastQuery) }
  // The tab's background work (the query pipeline that fills its list, icons, reviews, updates) follows the typed query.
  val queryFlow = remember { MutableStateFlow(pluginsTab.lastQuery) }
  queryFlow.value = read(textInputState).content
  val installedVersionsState = state { persistentMapOf<PluginName, PluginVersion>() }
  val pluginScope = getCurrent(localPluginScope)
  // It runs in the context of the tab's plugin (its HTTP client among it) as long as the tab is shown.
  LaunchedBackgroundEffect(pluginsTab) {
    withContext(pluginScope.coroutineContext.minusKey(Job)) {
      PluginsTabViewPluginsTabViewClosure1x1(pluginsTab, queryFlow, installedVersionsState, pluginScope)(OffshoreContext)
    }
  }
  // The rows under the search field, the selected plugin's details beside them.
  MainDetail(listModel(pluginsTab.listItems, options = ListViewOptions(layoutHighlightedItemEnabled = true)),
             mainDecorationBox = PluginsTabViewPluginsTabViewClosure1x2(textInputState),
             detailContent = PluginsTabViewPluginsTabViewClosure1x3(installedVersionsState))
}

/** A fresh, empty search input. */
internal fun searchFieldUpdate(): TextInputData = createTextInputData("")

/** The model of a search input; [onChange] is called when the user cancels the edit (Escape). */
internal fun textInputModel(state: StateCell<TextInputData>, onChange: (String, Long) -> Unit): TextInputModel =
  elnovia.ui.components.textInputModel(state, onCancel = { onChange(it, 0L) })

@Composable
internal fun defaultTextInputStyle(): TextInputStyle = ElnoviaContext.Root.elnoviaTextInputStyle()

/** A text input drawn outside any view context. */
@Composable
internal fun textInput(textInputModel: TextInputModel, icon: ThemeKey<String>?, modifier: Modifier, placeHolder: String, style: TextInputStyle) {
  ElnoviaContext.Root.elnoviaTextInput(textInputModel, modifier, placeHolder, style, icon)
}
