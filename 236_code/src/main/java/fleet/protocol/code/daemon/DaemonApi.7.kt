package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.api.codeinsight.GlobalDiff
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  data class QuickFixResponse(val hasPendingSideEffects: Boolean = false,
                              val dialogs: List<DialogInfo> = listOf(),
                              val actions: List<QuickFixResponseAction> = listOf()) {
    companion object {
      /**
       * Equals the all-defaults response: no pending side effects, no dialogs, no actions.
       */
      val empty: QuickFixResponse = QuickFixResponse()
    }
  }

  /**
   * Sealed, so kotlinx.serialization encodes subclasses polymorphically.
   */
  @Serializable
  sealed class QuickFixResponseAction

  @Serializable
  data class ApplyDiffAction(val diff: GlobalDiff) : QuickFixResponseAction()

}
