package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.protocol.code.presentation.TargetPresentation
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  /**
   * Every subclass must also be marked serializable, or it cannot be encoded as part of this
   * sealed hierarchy.
   */
  @Serializable
  sealed class DialogSetting {

    // A choice setting holding the indices of the selected entries among the choices.
    @Serializable
    data class MainChoice(
      override val name: String?,
      override val value: Set<Int>,
      val choices: List<TargetPresentation>,
      val allowsMultiple: Boolean,
      val isUserChoiceRequired: Boolean = true
    ) : DialogSetting() {

      // Single-selection form with exactly one selected index.
      constructor(
        name: String?,
        value: Int,
        choices: List<TargetPresentation>,
        isUserChoiceRequired: Boolean = true
      ) : this(name, setOf(value), choices, false, isUserChoiceRequired)

      /**
       * Returns a new instance with only the name replaced; selection, choices and flags stay
       * unchanged.
       */
      override fun withName(name: String): DialogSetting = copy(name = name)
    }
  }
}
