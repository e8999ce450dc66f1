package fleet.frontend.layout

import kotlinx.coroutines.CompletableDeferred
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk

/**
 * Only title, message, deferred, actions and doNotAsk are declared here; other members come from
 * DialogEntity.
 */
interface AlertDialogEntity : DialogEntity {
  public var title: String

  public var message: String

  /**
   * Completed with the dialog's result, so a waiting caller resumes.
   */
  public var deferred: CompletableDeferred<AlertDialogResult>

  public var actions: Array<AlertDialogAction>

  public var doNotAsk: DoNotAsk?
}
