package fleet.plugins.space.core

/**
 * The web page of one dev environment on the server: the server URL without its trailing slash,
 * then the environments path and the environment id, e.g. "https://canvas.example.com/dev-environments/3f9a".
 */
fun workspaceUrl(serverUrl: String, workspaceId: String): String =
  "${serverUrl.trimEnd('/')}/dev-environments/$workspaceId"

/** The same page, called on the server URL. */
@JvmName("workspaceUrlOfServer")
fun String.workspaceUrl(workspaceId: String): String = workspaceUrl(this, workspaceId)

/** The server's page that lists the dev environments of the signed-in user. */
fun myDevEnvironmentsUrl(serverUrl: String): String =
  "${serverUrl.trimEnd('/')}/dev-environments/my"
