/*
 * Lists the two possible interceptor results: CONTINUE or CANCEL.
 */
package fleet.plugins.smartMode.workspace

enum class StopBackendInterceptorResult {
  CONTINUE,
  CANCEL,
}
