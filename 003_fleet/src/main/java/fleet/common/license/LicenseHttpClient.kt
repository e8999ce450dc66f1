package fleet.common.license

/**
 * Stand-in for the licence server: every request is refused, so no licence or trial is granted.
 */
internal object LicenseHttpClient {
  fun anonymousTrialFetch(request: BaseLicenseRequest, productCode: String): LicensesResult = refuse(request)

  fun trialFetch(request: BaseLicenseRequest): LicensesResult = refuse(request)

  fun licenseFetch(request: BaseLicenseRequest): LicensesResult = refuse(request)

  private fun refuse(request: BaseLicenseRequest): LicensesResult =
    LicensesResult.Error(request, LicenseError.Unknown(IllegalStateException("the licence server refused ${request.productCode}")))
}
