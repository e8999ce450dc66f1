/*
 * Builds the default location for a blank diff. It first registers a "New Empty Diff" action with
 * the diff tag and two aliases on the builder, then returns a location whose two text sides hold
 * no text.
 */
package fleet.diff.frontend

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle

internal object DiffTabEntityRegisterDiffTabViewTypeClosure1x1 : (DefaultLocationBuilder<DiffLocation>) -> DefaultLocation<DiffLocation> {
  override fun invoke(builder: DefaultLocationBuilder<DiffLocation>): DefaultLocation<DiffLocation> {
    builder.defineNewAction {
      name = "New Empty Diff"

      tag(DIFF_ACTION_TAG)

      // Aliases add further names for the same action, alongside its main name.
      alias("New Blank Diff")
      alias("Open Blank Diff Window")
    }
    // Blank diff with empty left and right sides
    return builder.DefaultLocation {
      DiffLocation(
        name = "Diff",
        left = DiffSideLocation.Text(
          DiffSideLocationTitle.Text("Left"),
          ""
        ),
        right = DiffSideLocation.Text(
          DiffSideLocationTitle.Text("Right"),
          ""
        )
      )
    }
  }
}
