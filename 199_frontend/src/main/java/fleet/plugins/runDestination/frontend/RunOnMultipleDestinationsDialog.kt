/*
 * Dialog entity holding a run config and a transient callback that receives the chosen
 * destinations or a cancel.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.layout.DialogEntity

@Entity("RunOnMultipleDestinationsDialog")
interface RunOnMultipleDestinationsDialog : DialogEntity {
  @Required
  @Transient
  var onResult: (RunOnMultipleDestinationsDialogResult) -> Unit

  @Required
  @Transient
  var runConfigEntity: RunConfigEntity
}
