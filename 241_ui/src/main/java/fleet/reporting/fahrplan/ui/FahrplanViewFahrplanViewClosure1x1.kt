/*
 * Renders the error view for a fahrplan that failed to load, using a message made of a fixed
 * heading, the file error text and the file's path segments joined with ", ".
 */
package fleet.reporting.fahrplan.ui

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import elnovia.ElnoviaContext

internal class FahrplanViewFahrplanViewClosure1x1(
    private val result: RpcResult<Fahrplan, IOError>,
    private val fahrplanEntity: FahrplanEntity,
) : (ElnoviaContext) -> Unit {
    override fun invoke(scope: ElnoviaContext) {
        // Callers must pass a Failure result, otherwise this cast throws ClassCastException.
        scope.errorViewView(IconKeys.EmptyState.error,
            message = "Can't load fahrplan.\n" + fileError((result as RpcResult.Failure<IOError>).error) +
                "\n" + fahrplanEntity.fileEntity.fileAddress.path.joinToString())
    }
}
