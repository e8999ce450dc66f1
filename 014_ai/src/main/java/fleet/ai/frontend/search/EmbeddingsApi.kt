/*
 * Runs embeddings-based code search against the first known Git repository and supplies the bearer
 * token that search needs. search builds an HTTP client from the proxy and trust-manager values on
 * the coroutine context and collects hits into a list that the request block fills. getToken
 * reuses a keychain token while an expiry saved in global local storage is still in the future;
 * otherwise it signs in through OAuth and saves both the token and its expiry. Because these
 * keychain and storage entries persist, a token saved by one call is returned by later calls until
 * it lapses.
 */
package fleet.ai.frontend.search

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.proxySettings
import fleet.dock.connectors.trustManager
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJson
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.auth.signIntoOAuth
import fleet.frontend.ui.gotoPanel.SearchApi
import fleet.frontend.ui.gotoPanel.SearchResult
import fleet.frontend.ui.gotoPanel.SearchResultItem
import fleet.frontend.ui.gotoPanel.SpaceAuthenticationException
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.url
import fleet.net.withHttpClientApi
import java.time.Instant
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.Serializable
import elnovia.windowManagement.extensions.getWindowManager

object EmbeddingsApi : SearchApi {

    private val apiUrl = "https://code.jetbrains.team/api/http/projects/key:%s/repositories/%s/embeddings-code-search"
    private val repositoryResolveUrl = "https://jetbrains.team/api/http/projects/repositories/%s/resolve"

    override suspend fun search(query: String, token: String): SearchResult {
        // Only the first repository entity and its first remote are used. If there is no
        // repository, no remote URL, or the .git path has no parent, an empty result is returned
        // before any network call.
        val repositoryEntity = RepositoryEntity.all().firstOrNull() ?: return SearchResult.empty()
        val repositoryUrl = repositoryEntity.remotes?.firstOrNull()?.url ?: return SearchResult.empty()
        // The root returned with the results is the parent of the .git path, not the .git
        // directory itself.
        val repositoryRootPath = repositoryEntity.shared.dotGitPath.path
            .parent()
            ?.joinToString() ?: return SearchResult.empty()

        val context = currentCoroutineContext()
        val proxyDeferred = context[proxySettings]?.value
        // A proxy is optional, but a missing trust manager makes the search fail with
        // IllegalArgumentException before any request is sent.
        val trustManagerDeferred = requireNotNull(context[trustManager]?.value) {
            "trust manager is missing on the context"
        }

        val searchResults = mutableListOf<SearchResultItem>()

        // The repository's project key is resolved first, then the embeddings search runs inside it; the results are
        // added to searchResults.
        withHttpClientApi(
            proxy = if (proxyDeferred != null) EmbeddingsApiSearchClosure2x1(proxyDeferred) else null,
            trustManager = { trustManagerDeferred.await() },
            block = EmbeddingsApiSearchClosure4(repositoryUrl, token, query, searchResults),
        )

        return SearchResult(query, searchResults, repositoryRootPath)
    }

    /**
     * A cached token is returned only when the keychain, the stored password, the global storage
     * and an unexpired expiry record are all present. If any of them is missing, the call falls
     * through to a fresh sign-in.
     */
    override suspend fun getToken(): String {
        val keychainKey = KeychainKey("Space Token", "")
        val keychain = currentCoroutineContext()[KeychainApi]
        if (keychain != null) {
            val password = keychain.getPassword(keychainKey).getOrNull()
            if (password != null) {
                val globalStorage = currentCoroutineContext()[LocalStorage]?.global
                if (globalStorage != null) {
                    // a stored token is reused only while it has not expired
                    if (globalStorage.getJson(SpaceTokenExpirationStorageKey).getOrNull()?.let {
                            it.expiration > Instant.now().epochSecond
                        } == true) {
                        return password
                    }
                }
            }
        }

        // Any exception thrown during sign-in, and any result other than OAuthResult.Success, both
        // surface as SpaceAuthenticationException.
        val oauthToken = runCatching {
            OAuthServer.CodeCanvas("https://jetbrains.team")
                .signIntoOAuth(emptyList(), "space/auth", currentCoroutineContext().getWindowManager(), null)
        }.getOrNull() as? OAuthResult.Success ?: throw SpaceAuthenticationException()

        val tokenValue = oauthToken.token.accessToken

        // When the context has no keychain, saving is skipped silently, so the next call signs in
        // again.
        currentCoroutineContext()[KeychainApi]?.setPassword(keychainKey, tokenValue)

        val globalStorage = currentCoroutineContext()[LocalStorage]?.global
        if (globalStorage != null) {
            // Expiry is kept in epoch seconds. Signing in at 1000 with expiresIn 3600 stores 4600,
            // and the token is reused while the clock reads below 4600.
            val expiration = Instant.now()
            globalStorage.putJson(SpaceTokenExpirationStorageKey,
                SpaceTokenExpirationData(expiration.epochSecond + oauthToken.token.expiresIn))
        }
        return tokenValue
    }

    @Serializable
    private data class SpaceTokenExpirationData(val expiration: Long)

    private val SpaceTokenExpirationStorageKey = JsonKey<SpaceTokenExpirationData>(
        LocalStorageKey("SpaceTokenExpirationStorageKey", "0"),
        SpaceTokenExpirationData.serializer()
    )

    @Serializable
    data class RepositoryResolveResponse(
        val repository: String,
        val project: Project
    )

    @Serializable
    data class Project(
        val key: String
    )

}
