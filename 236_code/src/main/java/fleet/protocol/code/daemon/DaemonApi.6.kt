package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.protocol.code.presentation.TargetPresentation
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  sealed class DialogSetting {
    /**
     * Returns a new setting with the given name; subclasses use copy, so value and other fields
     * stay unchanged.
     */
    abstract fun withName(name: String): DialogSetting

    /**
     * Side choice
     */
    @Serializable
    data class SideChoice
    /**
     * The internal constructor keeps direct construction inside this module.
     */
    internal constructor(override val name: String?, override val value: Int,
                         /** Possible options */
    val choices: List<TargetPresentation>) : DialogSetting() {
      override fun withName(name: String): DialogSetting = copy(name = name)
    }

    /**
     * Text field
     */
    @Serializable
    data class TextField internal constructor(override val name: String?,
                                              override val value: String) : DialogSetting() {
      override fun withName(name: String): DialogSetting = copy(name = name)
    }
  }
}
