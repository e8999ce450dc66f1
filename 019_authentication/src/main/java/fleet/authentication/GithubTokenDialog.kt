/*
 * Shows a modal dialog that collects a GitHub token, checks it against the server's user API, and
 * reports the result through a credentials callback. showGithubTokenDialog creates the dialog
 * entity holding the callback and a cleared in-progress flag. validateGithubToken sets that flag
 * and calls getUserAndScopes, which requires the repo and gist scopes plus some ":org" scope. On
 * success it hands the login and token to the callback and closes the dialog; on failure it clears
 * the flag and stores an error message.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.util.enumSetOfNone
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

val GithubTokenDialogKey = DialogKey<GithubTokenDialogDataEntity>("github-token-dialog")

fun ChangeScope.showGithubTokenDialog(
  window: WindowEntity,
  credentialsCallback: CredentialsCallback,
) {
  val githubTokenDialog = new(GithubTokenDialogDataEntity) {
    it[GithubTokenDialogDataEntity.CredentialsCallbackAttr] = credentialsCallback
    it[GithubTokenDialogDataEntity.ValidationInProgressAttr] = false
  }
  showDialog(window.layout(), GithubTokenDialogKey, githubTokenDialog, enumSetOfNone<CloseOn>(), DialogFocusPolicy.MODAL)
}

suspend fun GithubTokenDialogDataEntity.cancel() {
  credentialsCallback.onCancel()
}

suspend fun DialogEntity<GithubTokenDialogDataEntity>.validateGithubToken(httpClient: HttpClient, token: String, server: String) {
  // While a request is pending, repeated calls return at once, so only one validation runs per
  // dialog.
  if (userEntity.validationInProgress) {
    return
  }
  val dialog = this
  change {
    userEntity[GithubTokenDialogDataEntity.ValidationInProgressAttr] = true
  }

  val res = getUserAndScopes(
    httpClient, token, server
  )

  // On success the flag is not cleared, because the dialog is closed right after the callback
  // returns.
  when (res) {
    is GithubTokenResult.Success -> {
      userEntity.credentialsCallback.onCredentials(res.login, res.passtoken)
    }
    is GithubTokenResult.Failure -> {
      change {
        userEntity[GithubTokenDialogDataEntity.ValidationInProgressAttr] = false
        userEntity[GithubTokenDialogDataEntity.ErrorMessageAttr] = res.errorMessage
      }
      return
    }
  }
  change {
    closeDialog(dialog)
  }
}

private suspend fun getUserAndScopes(httpClient: HttpClient, token: String, server: String): GithubTokenResult {
  return try {
    val httpResponse: HttpResponse = httpClient.get("https://api.$server/user") {
      headers {
        append("Authorization", "Bearer $token")
        append("Accept", "application/vnd.github.v3+json")
      }
    }
    // A response without the X-OAuth-Scopes header is treated the same as insufficient scopes.
    val scopes = httpResponse.headers["X-OAuth-Scopes"]
    if (scopes != null && isEnoughScopes(scopes)) {
      val userInfo = httpResponse.bodyAsText()
      val jsonObject = Json.decodeFromString<JsonObject>(userInfo)
      // toString on a JSON string keeps its quotes, so trimming turns "\"name\"" into name.
      val login = jsonObject["login"]?.toString()?.trim('\"')
      if (login == null) {
        // -1 marks failures that carry no HTTP status.
        GithubTokenResult.Failure(-1, "No login in response for this token")
      }
      else {
        GithubTokenResult.Success(login, token)
      }
    }
    else {
      GithubTokenResult.Failure(-1, "Insufficient scopes granted to token.")
    }

  } catch (ex: ClientRequestException) {
    // A 4xx response lands here; when its body is a JSON object, its "message" field is
    // preferred over the exception text.
    val errorResponse = ex.response.bodyAsText(Charsets.UTF_8)
    // runCatching lets a non-JSON error body fall back to the exception's own message.
    val jsonObject = runCatching { Json.decodeFromString<JsonObject>(errorResponse) }.getOrNull()
    val message = jsonObject?.get("message")?.toString()?.trim('\"')
    GithubTokenResult.Failure(ex.response.status.value, message ?: ex.message)
  }
  catch (ex: Exception) {
    // Any other error, such as a network or JSON parse failure, is reported with status -1.
    GithubTokenResult.Failure(-1, ex.message ?: "unknown error")
  }
}

private fun isEnoughScopes(grantedScopes: String): Boolean {
    // The header lists scopes separated by comma and space: "repo, gist, read:org" passes, while
    // "repo, gist" fails for lack of an ":org" entry.
    val scopesArray = grantedScopes.split(", ")

    if (scopesArray.isEmpty()) return false

    if (!scopesArray.contains("repo")) return false

    if (!scopesArray.contains("gist")) return false

    if (!scopesArray.any { it.endsWith(":org") }) return false

    return true
}
