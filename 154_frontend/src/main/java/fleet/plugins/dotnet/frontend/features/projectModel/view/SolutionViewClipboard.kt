package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import kotlinx.serialization.Serializable
import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.extensions.SerializableClipboardFormat
import elnovia.windowManagement.extensions.serializableFormat

/**
 * Clipboard formats for solution view items: copied and cut items get formats of their own, so a
 * paste can tell whether to copy or move them.
 */
object SolutionViewClipboard {
  /** The keys of the solution items, in selection order. */
  @Serializable
  data class SolutionItems(val solutionItems: List<SolutionViewItemKey>)

  val Clipboard.SOLUTION_ITEMS_ADDRESSES: SerializableClipboardFormat<SolutionItems>
    get() = serializableFormat("application/fleet-solution-items", SolutionItems.serializer())

  val Clipboard.CUT_SOLUTION_ITEMS_ADDRESSES: SerializableClipboardFormat<SolutionItems>
    get() = serializableFormat("application/fleet-cut-solution-items", SolutionItems.serializer())
}
