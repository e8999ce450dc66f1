/*
 * Predicate that is true for every consent other than Waiting, including null.
 */
package fleet.ai.frontend.api.cloud

internal val GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x2: (ConsentResult?) -> Boolean = {
  it != ConsentResult.Waiting
}
