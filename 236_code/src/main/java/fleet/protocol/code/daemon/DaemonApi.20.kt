package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  /**
   * Every flag defaults to true, so fields missing from serialized input decode as enabled.
   */
  @Serializable
  data class DaemonSettings(val enableUsages: Boolean = true,
                            val enableSub: Boolean = true,
                            val enableRun: Boolean = true,
                            val enableSuper: Boolean = true,
                            val enableHints: Boolean = true)

}
