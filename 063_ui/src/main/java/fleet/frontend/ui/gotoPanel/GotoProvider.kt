/*
 * Defines the contract a go-to panel source implements. search turns a query text and option
 * toggles into a Flow of results, and the composable hooks render those results, extra query
 * controls and a header suffix. Most members have defaults, so an implementation needs to supply
 * only search and resultContent. Exporting results goes through canExportResults and
 * asPlacesCollection.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

interface GotoProvider<Result> {
  val initialQuery: String
    get() = ""

  val reactive: Boolean
    get() = false

  /** The hint shown in the empty query field. */
  val ReadScope.placeholderText: String
    get() = ""

  fun ElnoviaContext.dependencies(): Array<Any?> = emptyArray()

  val options: List<GotoProviderSearchOption>
    get() = emptyList()

  val resizableVertically: Boolean
    get() = true

  /**
   * The results for this query, as the panel debounces and shows them; limit bounds how many
   * results are requested.
   */
  suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<Result>

  @Composable
  @OptOutFromScopes
  fun ColumnScope.querySectionExtensionContent(
    options: Map<GotoProviderSearchOption, Boolean>,
  ) {
  }

  @Composable
  @OptOutFromScopes
  fun ElnoviaContext.headerSuffixContent(result: Result?) {
  }

  /**
   * This has no default body, so each provider must render its own results. onRenderLastItem
   * receives the list model and list actions.
   */
  @Composable
  @OptOutFromScopes
  fun FocusTargetScope.resultContent(
    result: Result,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  )

  val showTogglePreview: Boolean
    get() = false

  val showQuery: Boolean
    get() = true

  enum class ExportType {
    YES, NO, DISABLED, CUSTOM
  }

  fun canExportResults(queryText: String): ExportType = ExportType.NO

  val multilineInput: Boolean
    get() = false

  /**
   * The default calls error, which throws IllegalStateException, so any provider that lets its
   * results be exported must override this.
   */
  suspend fun asPlacesCollection(
    result: Result,
  ): GotoProviderPlaces? {
    error("$this go to provider should support exporting result")
  }
}
