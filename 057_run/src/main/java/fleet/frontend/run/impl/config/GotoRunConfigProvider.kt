/*
 * Turns a stream of run configuration file addresses into goto-panel results and draws them,
 * labelling each file by the shortest trailing part of its path that sets it apart from the
 * others. Subclasses supply the addresses, the icon, the overlay host and the confirm action.
 * search wraps each emitted list together with the query text, and resultContent renders that
 * Result in a padded column. Labels are grouped by each address's order value: groups are kept in
 * ascending order, and entries within a group are sorted by label.
 */
package fleet.frontend.run.impl.config

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.separator
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption

import java.util.TreeMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.ThemeKey
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.boundary
import elnovia.ui.core.OverlayHostKey

import java.util.SortedMap

internal abstract class GotoRunConfigProvider : GotoProvider<GotoRunConfigProvider.Result> {

  override val reactive: Boolean = true

  abstract val icon: ThemeKey<String>

  abstract val hostKey: OverlayHostKey

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<Result> {
    // Each list the flow emits becomes one Result, and the query text is carried along unchanged.
    return this@GotoRunConfigProvider.queryFileAddresses().map { fileAddresses ->
      GotoRunConfigProvider.Result(queryText, fileAddresses)
    }
  }

  abstract suspend fun queryFileAddresses(): Flow<List<OrderedFileAddress>>

  /**
   * order picks the group an address is shown in, and lower values come first because the groups
   * sit in a TreeMap.
   */
  data class OrderedFileAddress(val fileAddress: FileAddress, val order: Int = 0)

  internal class Result(
    val query: String,
    val fileAddresses: List<OrderedFileAddress>,
  )

  abstract fun FileAddress.onConfirm()

  /** [onConfirm] of [fileAddress], called with it as the argument. */
  @JvmName("onConfirmOf")
  internal fun onConfirm(fileAddress: FileAddress) = fileAddress.onConfirm()

  /**
   * [toPresentationGroups] of [fileAddresses], called with them as the argument; a path left without
   * a label is shown in full.
   */
  @JvmName("toPresentationGroupsOf")
  internal fun toPresentationGroups(fileAddresses: List<OrderedFileAddress>): SortedMap<Int, List<Pair<String, FileAddress>>> =
    fileAddresses.toPresentationGroups().mapValuesTo(TreeMap()) { (_, items) ->
      items.map { (presentation, fileAddress) -> (presentation ?: fileAddress.path.joinToString()) to fileAddress }
    }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: Result,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    boundary {
      // Rendering is handed to a closure that holds the provider, the result, the last-item
      // callback and this focus scope.
      Column(Modifier.padding(bottom = 8.dp),
             content = GotoRunConfigProviderResultContentClosure1x1(this@GotoRunConfigProvider, result, onRenderLastItem, this@resultContent))
    }
  }

  protected fun List<OrderedFileAddress>.toPresentationGroups(): SortedMap<Int, List<Pair<String?, FileAddress>>> {
    data class Presentation(val presentation: String? = null, val reductionLevel: Int = Integer.MAX_VALUE)

    // For each path, picks the shortest trailing part (by reduction level i) that tells it apart from the others
    fun List<ProtocolPath>.toPresentation(i: Int): List<Presentation> {
      /**
       * Each path keeps its index so that labels found by a deeper recursive call can be written
       * back into the right slot of acc.
       */
      return mapIndexed { index, protocolPath ->
        protocolPath to index
      }.groupBy { (fileAddress, _) ->
        val l = fileAddress.components.size
        // i counts components from the end. For a path with components [a, b, c], i = 0 keys on c,
        // i = 2 keys on a, i = 3 keys on the root, and any larger i keys on null.
        if (i < l) {
          fileAddress.components[l - 1 - i]
        }
        else if (i == l) {
          fileAddress.root
        }
        else {
          null
        }
      }.entries.fold(MutableList(size) { Presentation() }) { acc, (component, partialComponentPaths) ->
        if (component == null) {
          // Paths that are still tied after every component and the root have been compared, such
          // as duplicates, reach the null key and get their full path.
          partialComponentPaths.forEach { (fileAddress, index) ->
            acc[index] = Presentation(fileAddress.joinToString(), i)
          }
        }
        else if (partialComponentPaths.size == 1) {
          val (fileAddress, componentIndex) = partialComponentPaths.single()
          // A path that only its root tells apart is shown in full.
          if (i == fileAddress.components.size) {
            acc[componentIndex] = Presentation(fileAddress.joinToString(), i)
          }
          else {
            val sep = when (fileAddress.root) {
              is Root.Windows -> Os.Windows.separator
              else -> '/'
            }
            // Example: for /a/x/run.json and /b/y/run.json, both tie on run.json at level 0, and
            // level 1 splits them into x/run.json and y/run.json.
            acc[componentIndex] = Presentation(
              fileAddress.components.takeLast(i + 1).joinToString(sep.toString()),
              i)
          }
        }
        else {
          // Tied paths recurse one level deeper among themselves only, so each label grows just as
          // far as it needs to.
          partialComponentPaths.map {
            it.first
          }.toPresentation(i + 1).forEachIndexed { index, presentation ->
            acc[partialComponentPaths[index].second] = presentation
          }
        }
        acc
      }
    }

    // The labels come back in the same order as the paths, so zip pairs each address with its own
    // label.
    return map { it.fileAddress.path }.toPresentation(0).let { presentation ->
      zip(presentation).groupBy {
        it.first.order
      }.mapValuesTo(TreeMap<Int, List<Pair<String?, FileAddress>>>()) {
        // Within one order group, entries are listed alphabetically by label.
        it.value.sortedBy { it.second.presentation }.map { it.second.presentation to it.first.fileAddress }
      }
    }
  }

}
