package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi: CodeInsightApi {

  @Serializable
  data class DialogInfo(
    val message: String?,
    val title: String?,
    val settings: List<DialogSetting>
  )

  @Serializable
  sealed class DialogSetting {
    abstract val name: String?
    abstract val value: Any

    abstract fun withName(name: String): DialogSetting

    @Serializable
    data class Checkbox(override val name: String?, override val value: Boolean) : DialogSetting() {
      /**
       * Returns a new Checkbox keeping the value; the receiver is unchanged.
       */
      override fun withName(name: String): DialogSetting = copy(name = name)
    }
  }
}
