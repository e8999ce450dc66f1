/*
 * Serves the browser's return leg of an OAuth 2.0 authorization-code redirect by reading the
 * state, code, error and errorDescription query parameters from a Ktor request. The handler
 * compares the incoming state with the expected one, and a match focuses the optional window,
 * writes a small HTML success or failure page and then completes codeFlowRedirect with the request
 * URI. A mismatch writes nothing and fails codeFlowRedirect instead. successRenderedNanos and
 * codeFlowRedirect are the two outputs shared with the caller, and the success page always reaches
 * the client before either output can be observed.
 */
package fleet.frontend.auth

import fleet.util.AtomicRef

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.uri
import io.ktor.server.response.respondText
import io.ktor.util.escapeHTML
import io.ktor.util.pipeline.PipelineContext

import kotlin.time.TimeSource

import kotlinx.coroutines.CompletableDeferred

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.requestFocus
import elnovia.windowManagement.extensions.window

/**
 * Runs as an extension on the pipeline context so it can use the route's call directly. The caller
 * supplies the expected state, an optional window to refocus, a time-mark holder that only the
 * success branch writes, and the deferred that receives the outcome; nothing is returned.
 */
internal suspend inline fun PipelineContext<Unit, ApplicationCall>.oAuthRedirectHandler(
  state: String,
  windowId: Long?,
  windowManager: WindowManager,
  successRenderedNanos: AtomicRef<TimeSource.Monotonic.ValueTimeMark>,
  codeFlowRedirect: CompletableDeferred<String>,
) {
  // Reads the first "state" value. This is null when the parameter is absent.
  val stateFromRequest = context.request.queryParameters["state"]
  // Exact string comparison with the expected state. A missing parameter yields null, which never
  // equals the non-null state, so a redirect without a state falls to the else branch.
  if (stateFromRequest == state) {
    // Runs for both the success and failure pages. Nothing is focused when windowId is null or
    // when the window manager finds no window for that id.
    windowId?.let { windowManager.window(it)?.requestFocus() }
    // Success is decided by the presence of the "code" key alone, so even "?state=s&code=" takes
    // this branch. The code value itself is not read here; the waiting side gets it from the URI
    // passed to codeFlowRedirect.
    if (context.request.queryParameters.contains("code")) {
      // language=html
      call.respondText("""
<style>
@media (prefers-color-scheme: dark) {
:root { color-scheme: dark; }
}
@media (prefers-color-scheme: light) {
:root { color-scheme: light; }
}
</style>
<div style="text-align: center; font-family: system-ui; ">
<img width=80px height=80px src="data:image/svg+xml;base64,$BASE64_OF_SVG">
<h3>Authentication Successful</h3>
Please close the page.
</div>
        """.trimIndent(),
                         ContentType.Text.Html,
                         HttpStatusCode.OK)
      // The mark is taken only after respondText has returned, so it records when the success page
      // was written and not when the request arrived. It overwrites any earlier mark in the shared
      // reference.
      successRenderedNanos.set(TimeSource.Monotonic.markNow())
    } else {
      // errorDescription is preferred over error, with an empty string when neither is present.
      // For example, "?state=s&error=access_denied" shows "access_denied", while adding
      // "&errorDescription=User+cancelled" shows "User cancelled" instead. The text comes from the
      // request and is interpolated into HTML, so it passes through escapeHTML below.
      val error = context.request.queryParameters["errorDescription"]
                  ?: context.request.queryParameters["error"]
                  ?: ""

      // language=html
      call.respondText("""
              <style>
              @media (prefers-color-scheme: dark) {
              :root { color-scheme: dark; }
              }
              @media (prefers-color-scheme: light) {
              :root { color-scheme: light; }
              }
              </style>
              <div style="text-align: center; font-family: system-ui; ">
              <img width=80px height=80px src="data:image/svg+xml;base64,$BASE64_OF_SVG">
              <h3>Authentication Failed</h3>
              ${error.escapeHTML()}<br/>
              Please close the page.
              </div>
              """.trimIndent(),
              ContentType.Text.Html,
              HttpStatusCode.Forbidden)
    }
    // Completes with the full request URI, including the query string, for both the code and the
    // error outcome. The waiting side must therefore parse the query itself to tell success from
    // failure. This runs after the response is written, and if the deferred is already completed,
    // complete returns false and the first value is kept.
    codeFlowRedirect.complete(context.request.uri)
  }
  else {
    // No response body is written on this path and no window is focused. The exception message
    // carries both the expected and the received state, and the received one prints as "null" when
    // the parameter was missing. As with complete, a deferred that is already finished ignores
    // this call.
    codeFlowRedirect.completeExceptionally(IllegalStateException("State parameter from the request is different from the original one. origin: $state, from request: $stateFromRequest"))
  }
}

/**
 * A base64 payload that both pages embed in an img data URI declared as image/svg+xml, so it must
 * remain valid base64 of SVG markup. The pieces are concatenated string literals, which keeps the
 * whole expression a compile-time constant as const val requires, and each piece is a multiple of
 * four characters so the split points fall between base64 groups.
 */
private const val BASE64_OF_SVG: String =
  "PHN2ZyB3aWR0aD0iMTYiIGhlaWdodD0iMTYiIHZpZXdCb3g9IjAgMCAx" +
  "NiAxNiIgZmlsbD0ibm9uZSIgeG1sbnM9Imh0dHA6Ly93d3cudzMub3Jn" +
  "LzIwMDAvc3ZnIj4KPGcgY2xpcC1wYXRoPSJ1cmwoI2NsaXAwXzExNDI5" +
  "XzExMDg0OSkiPgo8ZWxsaXBzZSBjeD0iOS42ODMwNiIgY3k9IjcuMDYy" +
  "OTMiIHJ4PSI1LjEyNTY4IiByeT0iMy44ODI1MSIgZmlsbD0idXJsKCNw" +
  "YWludDBfcmFkaWFsXzExNDI5XzExMDg0OSkiLz4KPGVsbGlwc2UgY3g9" +
  "IjkuNjgzMDYiIGN5PSI3LjA2MjkzIiByeD0iNS4xMjU2OCIgcnk9IjMu" +
  "ODgyNTEiIGZpbGw9InVybCgjcGFpbnQxX3JhZGlhbF8xMTQyOV8xMTA4" +
  "NDkpIi8+CjxwYXRoIGQ9Ik0xNSA4QzE1IDExLjg2NiAxMS44NjYgMTUg" +
  "OCAxNUM0LjEzNDAxIDE1IDEgMTEuODY2IDEgOEMxIDQuMTM0MDEgNC4x" +
  "MzQwMSAxIDggMUM5LjgxNjk0IDEuODIyNCAxMS43MTc3IDQuODgyNTEg" +
  "MTIuNTEzNyA1LjgzODhDMTMuMzA5NiA2Ljc5NTA4IDE1LjM2OTkgOCAx" +
  "NC4zNjAyIDUuNDcyMzVDMTQuNzkwNyA2LjE1NTU0IDE1IDcuMjg5MTEg" +
  "MTUgOFoiIGZpbGw9InVybCgjcGFpbnQyX3JhZGlhbF8xMTQyOV8xMTA4" +
  "NDkpIi8+CjxwYXRoIGQ9Ik0xNSA4QzE1IDExLjg2NiAxMS44NjYgMTUg" +
  "OCAxNUM0LjEzNDAxIDE1IDEgMTEuODY2IDEgOEMxIDQuMTM0MDEgNC4x" +
  "MzQwMSAxIDggMUM5LjgxNjk0IDEuODIyNCAxMS43MTc3IDQuODgyNTEg" +
  "MTIuNTEzNyA1LjgzODhDMTMuMzA5NiA2Ljc5NTA4IDE1LjM2OTkgOCAx" +
  "NC4zNjAyIDUuNDcyMzVDMTQuNzkwNyA2LjE1NTU0IDE1IDcuMjg5MTEg" +
  "MTUgOFoiIGZpbGw9InVybCgjcGFpbnQzX3JhZGlhbF8xMTQyOV8xMTA4" +
  "NDkpIi8+CjxwYXRoIGQ9Ik0xNSA4QzE1IDExLjg2NiAxMS44NjYgMTUg" +
  "OCAxNUM0LjEzNDAxIDE1IDEgMTEuODY2IDEgOEMxIDQuMTM0MDEgNC4x" +
  "MzQwMSAxIDggMUM5LjgxNjk0IDEuODIyNCAxMS43MTc3IDQuODgyNTEg" +
  "MTIuNTEzNyA1LjgzODhDMTMuMzA5NiA2Ljc5NTA4IDE1LjM2OTkgOCAx" +
  "NC4zNjAyIDUuNDcyMzVDMTQuNzkwNyA2LjE1NTU0IDE1IDcuMjg5MTEg" +
  "MTUgOFoiIGZpbGw9InVybCgjcGFpbnQ0X3JhZGlhbF8xMTQyOV8xMTA4" +
  "NDkpIi8+CjxwYXRoIGQ9Ik0xNSA4QzE1IDExLjg2NiAxMS44NjYgMTUg" +
  "OCAxNUM0LjEzNDAxIDE1IDEgMTEuODY2IDEgOEMxIDQuMTM0MDEgNC4x" +
  "MzQwMSAxIDggMUM5LjgxNjk0IDEuODIyNCAxMS43MTc3IDQuODgyNTEg" +
  "MTIuNTEzNyA1LjgzODhDMTMuMzA5NiA2Ljc5NTA4IDE1LjM2OTkgOCAx" +
  "NC4zNjAyIDUuNDcyMzVDMTQuNzkwNyA2LjE1NTU0IDE1IDcuMjg5MTEg" +
  "MTUgOFoiIGZpbGw9InVybCgjcGFpbnQ1X2xpbmVhcl8xMTQyOV8xMTA4" +
  "NDkpIi8+CjxlbGxpcHNlIGN4PSI4LjA5MTE1IiBjeT0iMTAuMDgxNyIg" +
  "cng9IjQuOTA1ODUiIHJ5PSIzLjI0NTc0IiB0cmFuc2Zvcm09InJvdGF0" +
  "ZSgtMTIuMDUyMSA4LjA5MTE1IDEwLjA4MTcpIiBmaWxsPSJ1cmwoI3Bh" +
  "aW50Nl9yYWRpYWxfMTE0MjlfMTEwODQ5KSIvPgo8ZWxsaXBzZSBjeD0i" +
  "OC4wOTExNSIgY3k9IjEwLjA4MTciIHJ4PSI0LjkwNTg1IiByeT0iMy4y" +
  "NDU3NCIgdHJhbnNmb3JtPSJyb3RhdGUoLTEyLjA1MjEgOC4wOTExNSAx" +
  "MC4wODE3KSIgZmlsbD0idXJsKCNwYWludDdfbGluZWFyXzExNDI5XzEx" +
  "MDg0OSkiLz4KPHBhdGggZmlsbC1ydWxlPSJldmVub2RkIiBjbGlwLXJ1" +
  "bGU9ImV2ZW5vZGQiIGQ9Ik0xMS43MTcxIDExLjM2MDhDMTIuNDExMyAx" +
  "MC42NTM0IDEyLjcwNzYgOS44NTcwMSAxMi41NTIyIDkuMTI5MjdDMTIu" +
  "Mzk2OCA4LjQwMTU0IDExLjgwMTIgNy43OTU2IDEwLjg3ODYgNy40MzMz" +
  "N0M5Ljk1OTAxIDcuMDcyMyA4Ljc1MzQ5IDYuOTczNDUgNy40ODUzMiA3" +
  "LjI0NDIxQzYuMjE3MTUgNy41MTQ5OCA1LjE1NzEyIDguMDk3NTMgNC40" +
  "NjUxNiA4LjgwMjY4QzMuNzcwOTcgOS41MTAxIDMuNDc0NzMgMTAuMzA2" +
  "NSAzLjYzMDExIDExLjAzNDJDMy43ODU0OCAxMS43NjE5IDQuMzgxMTIg" +
  "MTIuMzY3OSA1LjMwMzY5IDEyLjczMDFDNi4yMjMyOSAxMy4wOTEyIDcu" +
  "NDI4ODEgMTMuMTkgOC42OTY5OCAxMi45MTkzQzkuOTY1MTUgMTIuNjQ4" +
  "NSAxMS4wMjUyIDEyLjA2NTkgMTEuNzE3MSAxMS4zNjA4Wk04Ljc2ODg2" +
  "IDEzLjI1NTlDMTEuNDE4NiAxMi42OTAyIDEzLjI2MzIgMTAuODEwNSAx" +
  "Mi44ODg5IDkuMDU3MzlDMTIuNTE0NiA3LjMwNDMzIDEwLjA2MzEgNi4z" +
  "NDE4MSA3LjQxMzQ0IDYuOTA3NTRDNC43NjM3MyA3LjQ3MzI3IDIuOTE5" +
  "MTQgOS4zNTMwMiAzLjI5MzQzIDExLjEwNjFDMy42Njc3MiAxMi44NTkx" +
  "IDYuMTE5MTYgMTMuODIxNyA4Ljc2ODg2IDEzLjI1NTlaIiBmaWxsPSIj" +
  "RDZGOEY4IiBmaWxsLW9wYWNpdHk9IjAuMTkiLz4KPC9nPgo8ZGVmcz4K" +
  "PHJhZGlhbEdyYWRpZW50IGlkPSJwYWludDBfcmFkaWFsXzExNDI5XzEx" +
  "MDg0OSIgY3g9IjAiIGN5PSIwIiByPSIxIiBncmFkaWVudFVuaXRzPSJ1" +
  "c2VyU3BhY2VPblVzZSIgZ3JhZGllbnRUcmFuc2Zvcm09InRyYW5zbGF0" +
  "ZSg4LjgyMzgzIDkuNzAyMTEpIHJvdGF0ZSgtNDIuNjM1Mikgc2NhbGUo" +
  "Ni44NjEzMyA5LjA1ODMxKSI+CjxzdG9wIG9mZnNldD0iMC43NzEyNjYi" +
  "IHN0b3AtY29sb3I9IiMwMDFBRkYiLz4KPHN0b3Agb2Zmc2V0PSIxIiBz" +
  "dG9wLWNvbG9yPSIjOEFDRUZGIi8+CjwvcmFkaWFsR3JhZGllbnQ+Cjxy" +
  "YWRpYWxHcmFkaWVudCBpZD0icGFpbnQxX3JhZGlhbF8xMTQyOV8xMTA4" +
  "NDkiIGN4PSIwIiBjeT0iMCIgcj0iMSIgZ3JhZGllbnRVbml0cz0idXNl" +
  "clNwYWNlT25Vc2UiIGdyYWRpZW50VHJhbnNmb3JtPSJ0cmFuc2xhdGUo" +
  "MTAuNjM4NSA3LjA2MjkzKSByb3RhdGUoLTMwLjU0MjcpIHNjYWxlKDMu" +
  "Nzg4MzUgNS4wMDEzNykiPgo8c3RvcCBvZmZzZXQ9IjAuNzE4NzUiIHN0" +
  "b3AtY29sb3I9IiNGQTAwRkYiIHN0b3Atb3BhY2l0eT0iMCIvPgo8c3Rv" +
  "cCBvZmZzZXQ9IjEiIHN0b3AtY29sb3I9IiNGRjAwRDYiIHN0b3Atb3Bh" +
  "Y2l0eT0iMC40NCIvPgo8L3JhZGlhbEdyYWRpZW50Pgo8cmFkaWFsR3Jh" +
  "ZGllbnQgaWQ9InBhaW50Ml9yYWRpYWxfMTE0MjlfMTEwODQ5IiBjeD0i" +
  "MCIgY3k9IjAiIHI9IjEiIGdyYWRpZW50VW5pdHM9InVzZXJTcGFjZU9u" +
  "VXNlIiBncmFkaWVudFRyYW5zZm9ybT0idHJhbnNsYXRlKDUuNzEwMDcg" +
  "Ni43OTIpIHJvdGF0ZSg0OS4zODUpIHNjYWxlKDEwLjgxMjgpIj4KPHN0" +
  "b3Agb2Zmc2V0PSIwLjAyNjA0MTciIHN0b3AtY29sb3I9IiM4REZERkQi" +
  "Lz4KPHN0b3Agb2Zmc2V0PSIwLjI3MDgzMyIgc3RvcC1jb2xvcj0iIzg3" +
  "RkJGQiIvPgo8c3RvcCBvZmZzZXQ9IjAuNDg0NDE2IiBzdG9wLWNvbG9y" +
  "PSIjNzRENkY0Ii8+CjxzdG9wIG9mZnNldD0iMC45MzE5NjQiIHN0b3At" +
  "Y29sb3I9IiMwMDM4RkYiLz4KPC9yYWRpYWxHcmFkaWVudD4KPHJhZGlh" +
  "bEdyYWRpZW50IGlkPSJwYWludDNfcmFkaWFsXzExNDI5XzExMDg0OSIg" +
  "Y3g9IjAiIGN5PSIwIiByPSIxIiBncmFkaWVudFVuaXRzPSJ1c2VyU3Bh" +
  "Y2VPblVzZSIgZ3JhZGllbnRUcmFuc2Zvcm09InRyYW5zbGF0ZSg3LjM0" +
  "NzAxIDcuNzMzMjQpIHJvdGF0ZSgxMzcuMjM3KSBzY2FsZSg3LjQxMzU5" +
  "KSI+CjxzdG9wIG9mZnNldD0iMC4yNjY2NjEiIHN0b3AtY29sb3I9IiMw" +
  "NTAwRkYiIHN0b3Atb3BhY2l0eT0iMCIvPgo8c3RvcCBvZmZzZXQ9IjEi" +
  "IHN0b3AtY29sb3I9IiMwNTAwRkYiIHN0b3Atb3BhY2l0eT0iMC4xNSIv" +
  "Pgo8L3JhZGlhbEdyYWRpZW50Pgo8cmFkaWFsR3JhZGllbnQgaWQ9InBh" +
  "aW50NF9yYWRpYWxfMTE0MjlfMTEwODQ5IiBjeD0iMCIgY3k9IjAiIHI9" +
  "IjEiIGdyYWRpZW50VW5pdHM9InVzZXJTcGFjZU9uVXNlIiBncmFkaWVu" +
  "dFRyYW5zZm9ybT0idHJhbnNsYXRlKDYuNDQyMzkgNi41OTMxNikgcm90" +
  "YXRlKDc1LjE5NzUpIHNjYWxlKDExLjU0OTYpIj4KPHN0b3Agb2Zmc2V0" +
  "PSIwLjQyMDA5NSIgc3RvcC1jb2xvcj0iI0ZGMDBFNSIgc3RvcC1vcGFj" +
  "aXR5PSIwIi8+CjxzdG9wIG9mZnNldD0iMC43NzM1MzQiIHN0b3AtY29s" +
  "b3I9IiNGRjAwRjUiIHN0b3Atb3BhY2l0eT0iMC42NCIvPgo8c3RvcCBv" +
  "ZmZzZXQ9IjAuODk4OTExIiBzdG9wLWNvbG9yPSIjQkU0NkZGIiBzdG9w" +
  "LW9wYWNpdHk9IjAuODciLz4KPC9yYWRpYWxHcmFkaWVudD4KPGxpbmVh" +
  "ckdyYWRpZW50IGlkPSJwYWludDVfbGluZWFyXzExNDI5XzExMDg0OSIg" +
  "eDE9IjIuNzI2MSIgeTE9IjkuNjc4MjciIHgyPSIxOC42OTQ5IiB5Mj0i" +
  "OS44OTcwMiIgZ3JhZGllbnRVbml0cz0idXNlclNwYWNlT25Vc2UiPgo8" +
  "c3RvcCBvZmZzZXQ9IjAuNDMxODMyIiBzdG9wLWNvbG9yPSIjRkU2MkVF" +
  "IiBzdG9wLW9wYWNpdHk9IjAiLz4KPHN0b3Agb2Zmc2V0PSIwLjgxODI1" +
  "MiIgc3RvcC1jb2xvcj0iI0ZEM0FGNSIgc3RvcC1vcGFjaXR5PSIwLjQ3" +
  "Ii8+CjwvbGluZWFyR3JhZGllbnQ+CjxyYWRpYWxHcmFkaWVudCBpZD0i" +
  "cGFpbnQ2X3JhZGlhbF8xMTQyOV8xMTA4NDkiIGN4PSIwIiBjeT0iMCIg" +
  "cj0iMSIgZ3JhZGllbnRVbml0cz0idXNlclNwYWNlT25Vc2UiIGdyYWRp" +
  "ZW50VHJhbnNmb3JtPSJ0cmFuc2xhdGUoNy4xOTk3OCA3LjgyNjU2KSBy" +
  "b3RhdGUoOTUuMTk5Nykgc2NhbGUoNS4xNzU5NyA3LjgyMzM1KSI+Cjxz" +
  "dG9wIHN0b3AtY29sb3I9IiMwMEIyRkYiLz4KPHN0b3Agb2Zmc2V0PSIw" +
  "LjU3MDkzIiBzdG9wLWNvbG9yPSIjNzRDNUZGIi8+CjxzdG9wIG9mZnNl" +
  "dD0iMC45NzkxNjciIHN0b3AtY29sb3I9IiM5RkQ3RkYiLz4KPC9yYWRp" +
  "YWxHcmFkaWVudD4KPGxpbmVhckdyYWRpZW50IGlkPSJwYWludDdfbGlu" +
  "ZWFyXzExNDI5XzExMDg0OSIgeDE9IjguNTYzNjkiIHkxPSI1LjMyNzQ3" +
  "IiB4Mj0iOC4yNzkyOCIgeTI9IjExLjMwNTMiIGdyYWRpZW50VW5pdHM9" +
  "InVzZXJTcGFjZU9uVXNlIj4KPHN0b3Agb2Zmc2V0PSIwLjA0MTY2Njci" +
  "IHN0b3AtY29sb3I9IiMwMDM4RkYiLz4KPHN0b3Agb2Zmc2V0PSIwLjcy" +
  "Mzk1OCIgc3RvcC1jb2xvcj0iIzQ4QkZGMSIgc3RvcC1vcGFjaXR5PSIw" +
  "LjU5Ii8+CjxzdG9wIG9mZnNldD0iMSIgc3RvcC1jb2xvcj0iIzc0QzVG" +
  "RiIgc3RvcC1vcGFjaXR5PSIwIi8+CjwvbGluZWFyR3JhZGllbnQ+Cjxj" +
  "bGlwUGF0aCBpZD0iY2xpcDBfMTE0MjlfMTEwODQ5Ij4KPHJlY3Qgd2lk" +
  "dGg9IjE2IiBoZWlnaHQ9IjE2IiBmaWxsPSJ3aGl0ZSIvPgo8L2NsaXBQ" +
  "YXRoPgo8L2RlZnM+Cjwvc3ZnPgo="
