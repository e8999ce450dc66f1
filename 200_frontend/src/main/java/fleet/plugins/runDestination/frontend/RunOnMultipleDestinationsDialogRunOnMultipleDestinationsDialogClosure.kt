package fleet.plugins.runDestination.frontend

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

// Renders the dialog entity; the render options are not used.
internal object RunOnMultipleDestinationsDialogRunOnMultipleDestinationsDialogClosure :
  (ElnoviaContext, RunOnMultipleDestinationsDialog, RenderOptions) -> Unit {
  /**
   * The options parameter exists only to match the render function type, so every render of this
   * entity behaves the same regardless of options.
   */
  override fun invoke(elnoviaContext: ElnoviaContext, entity: RunOnMultipleDestinationsDialog, options: RenderOptions) {
    runOnMultipleDestinationsDialog(elnoviaContext, entity)
  }
}
