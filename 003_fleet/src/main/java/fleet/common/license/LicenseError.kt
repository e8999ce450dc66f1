/*
 * Models license-fetch failures as a sealed hierarchy whose cases each answer asThrowable with the
 * wrapped throwable or null. A companion keeps one integer phase that setState writes and getState
 * and stateCode read.
 */
package fleet.common.license

import com.jetbrains.ls.responses.EncodedAsset
import com.jetbrains.ls.responses.TrialRejectedReason

sealed class LicenseError {

  data class Unknown(
    val t: Throwable,
  ) : LicenseError() {
    override fun asThrowable(): Throwable = t
    override fun toString(): String = "failed to fetch license with: $t"
  }

  data class FailedToDecodeAsset(
    val asset: EncodedAsset,
    val t: Throwable,
  ) : LicenseError() {
    override fun asThrowable(): Throwable = t
  }

  data class TrialRejected(val message: String?, val reason: TrialRejectedReason) : LicenseError() {
    override fun asThrowable(): Throwable? = null
    override fun toString(): String = "Trial license rejected ($reason) with '$message'"
  }

  data object NoAssetInResponse : LicenseError() {
    override fun toString(): String = "no asset found in response"
    override fun asThrowable(): Throwable? = null
  }

  /**
   * Null means the failure carries no exception, as for rejected trials and missing assets.
   */
  abstract fun asThrowable(): Throwable?

  companion object{

    @JvmStatic
    fun setState(state: Int){
      phase = state
    }

    private var phase = 0

    // 62 while no state has been set, 0 otherwise
    @JvmStatic
    fun stateCode(): Int{
      val state = getState()
      // Any nonzero phase gives 0, and calling setState with 0 gives 62 again.
      if (state != 0){
        return 0
      }
      return 62
    }
    @JvmStatic
    fun getState(): Int {
      return phase
    }
  }
}
