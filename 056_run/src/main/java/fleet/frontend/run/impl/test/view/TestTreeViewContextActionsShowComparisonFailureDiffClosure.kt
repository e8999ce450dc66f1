/*
 * Builds the presenter for a context action that opens diff tabs for failed comparisons among the
 * selected test nodes. Each selected node that carries TestComparisonData becomes a DiffLocation.
 * Its left side is the expected file, or the expected text when there is no file, and its right
 * side is the actual file or text in the same way. The action is hidden when no diff tab view type
 * is registered or when no node has comparison data.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestComparisonData
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object TestTreeViewContextActionsShowComparisonFailureDiffClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val window = actionBuilder.required(FleetDataKeys.window)
    val selectedTestNodes = actionBuilder.required(selectedTestNodes)
    return actionBuilder.dynamic {
      // A null selection gives an empty list through orEmpty, and nodes without comparison data
      // are skipped.
      val locations = getValue(selectedTestNodes)?.mapNotNull {
        val comparisonData = it.metadata.get(TestComparisonData.KEY) ?: return@mapNotNull null
        val actualFile = comparisonData.actualFile
        val expectedFile = comparisonData.expectedFile

        val left = expectedFile?.let {
          DiffSideLocation.File(
            title = DiffSideLocationTitle.File(expectedFile),
            address = expectedFile,
          )
        } ?: DiffSideLocation.Text(
          title = DiffSideLocationTitle.Text("Expected"),
          value = comparisonData.expected,
        )

        val right = actualFile?.let {
          DiffSideLocation.File(
            title = DiffSideLocationTitle.File(actualFile),
            address = actualFile,
          )
        } ?: DiffSideLocation.Text(
          title = DiffSideLocationTitle.Text("Actual"),
          value = comparisonData.actual,
        )

        // Example: a node titled "sum" gets the tab name "sum: Expected vs Actual".
        DiffLocation(
          name = "${it.title}: Expected vs Actual",
          left = left,
          right = right,
        )
      }.orEmpty()

      hidden = ViewTypeEntity.byId(diffTabTypeId) == null || locations.isEmpty()

      // The callback uses the locations computed at presentation time and does not read the
      // selection again. It opens one diff tab per location, in order, in the required window.
      callback {
        coroutineScope.launch {
          locations.forEach {
            diffTabTypeId.navigate(it, ShowOpts(window = this@callback.getValue(window)))
          }
        }
      }
    }
  }

}
