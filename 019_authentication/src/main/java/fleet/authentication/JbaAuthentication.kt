/*
 * Signs a user into JBA through OAuth, keeps that user as a database entity together with its
 * licenses, and restores the user on a later start. logInJbaAndInitUser runs the OAuth flow and
 * fetches licenses. It then replaces any existing JbaUser and points the single status entity at
 * the new one. Last, it saves name and email to global local storage and the id token to the
 * keychain under a key built from the email. tryToRecoverJbaUserFromStorage reads both stores
 * back, and logOutJBA clears them and deletes the entity.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.license.FleetLicenseKind
import fleet.common.license.LicenseResult
import fleet.common.license.LicensesResult
import fleet.common.license.ProductLicense
import fleet.common.license.getLicenseClient
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.deserializeOauthIdToken
import fleet.common.oauth.idTokenDeserialized
import fleet.common.region.regionSettings
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.region.Regions
import fleet.dock.connectors.region.requireRegionUrlMapper
import fleet.frontend.auth.signIntoOAuth
import fleet.kernel.change
import fleet.kernel.plugins.worker
import fleet.kernel.withEntities
import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.currentCoroutineContext
import elnovia.windowManagement.api.WindowManager

private val logger by lazy { KLoggers.logger() }

/**
 * Holds only name and email; the token itself lives in the keychain under JBATokenKey of that
 * email.
 */
val LastSignedJbaUserStorageKey: JsonKey<SignedJbaUserData> =
  JsonKey(LocalStorageKey("LastSignedJbaUserStorageKey", "0"), SignedJbaUserData.serializer())

/**
 * Licenses are fetched before the change block, and the write is skipped if the user entity was
 * deleted while the fetch was suspended, for example by logOutJBA.
 */
suspend fun JbaUser.refreshLicenses(dropCaches: Boolean = false) {
  val user = this
  fetchLicenses(user.userId, dropCaches).let { licenses ->
    val lciensenUpdateTime = System.currentTimeMillis()
    change {
      if(user.exists()) {
        user[JbaUser.licensesAttr] = licenses
        user[JbaUser.licenseUpdateTimeAttr] = lciensenUpdateTime
      }
    }
  }
}
/**
 * Stores user credentials and JBA token.
 * The corresponding JBA token in keychain is overwritten.
 */
suspend fun logInJbaAndInitUser(windowManager: WindowManager, windowId: Long): OAuthResult {
  val res = logInJBA(windowManager, windowId)
  // Any non-success result is handed back unchanged and nothing is stored.
  if (res !is OAuthResult.Success) return res
  logger.trace { "Successfully signed in JBA" }
  val oAuthToken = res.token
  // An unparsable id token still returns the success result, but no user is created and nothing is
  // saved.
  val token = oAuthToken.idTokenDeserialized ?: run {
    logger.trace { "Failed to parse token" }
    return res
  }
  logger.trace { "Parsed token successfully, creating JbaUserEntity" }

  val userData = SignedJbaUserData(
    name = token.fullName,
    email = token.email
  )

  val userId = deserializeOauthIdToken(oAuthToken.idToken)!!.userId
  val licenses = fetchLicenses(userId, dropCaches = false)
  val lastCheck = System.currentTimeMillis()

  change {
    // Deleting the previous user first keeps at most one JbaUser, which singleOrNull here and in
    // later logins expects.
    JbaUser.singleOrNull()?.let { oldyuser -> delete(oldyuser) }

    val user = JbaUser(
      name = userData.name,
      email = userData.email,
      userId = userId,
      jwtToken = oAuthToken.idToken!!,
      licenses = licenses,
      licenseUpdateTime = lastCheck
    )
    // Needs the status entity made by jbaAuthenticationStatusWorker; single() fails if it has not
    // been created.
    JbaAuthenticationStatusEntity.single()[JbaAuthenticationStatusEntity.userAttr] = user
  }

  // If LocalStorage or KeychainApi is missing from the coroutine context, that save is skipped
  // silently, and the user cannot be recovered on the next start.
  currentCoroutineContext()[LocalStorage]?.global?.putJson(LastSignedJbaUserStorageKey, userData)
  currentCoroutineContext()[KeychainApi]?.setPassword(JBATokenKey(userData.email), oAuthToken.idToken!!)
  logger.trace { "Set JbaToken in keychain" }

  return res
}

/**
 * Asks for the trial and the regular license of the same product code and unites them; a null
 * answer counts as empty. With dropCaches, the client's cached entries for both are evicted first.
 */
private suspend fun fetchLicenses(userId: String, dropCaches: Boolean): Set<ProductLicense> =
  (getLicenseClient(coroutineContext)
    .let { client ->
      if (dropCaches) {
        client.evictTrialLicense(FleetLicenseKind.JB_AI_PRO.productCode, userId)
        client.evictLicense(FleetLicenseKind.JB_AI_PRO.productCode, userId)
      }
      val aiLiteLicenses = client.obtainTrialLicense(FleetLicenseKind.JB_AI_PRO.productCode, userId)?.toLicenses().orEmpty()
      val aiProLicenses = client.obtainLicenses(FleetLicenseKind.JB_AI_PRO.productCode, userId)?.toLicenses().orEmpty()
      aiLiteLicenses + aiProLicenses
    }).toSet()

/**
 * Errors are logged and turned into an empty set instead of thrown, so a failed request means
 * fewer licenses, not a failed sign-in. A failed asset inside a successful answer is skipped while
 * the others are kept and flattened.
 */
private fun LicensesResult.toLicenses(): Set<ProductLicense> =
  when (this) {
    is LicensesResult.Error -> {
      logger.error(error.asThrowable()) { "Failed to fetch '${request}' license: $error" }
      emptySet()
    }
    is LicensesResult.Licenses -> licenses.mapNotNull { licenseResult: LicenseResult ->
      when (licenseResult) {
        is LicenseResult.Error -> {
          logger.error(licenseResult.error.asThrowable()) { "ignoring asset of '${request}' license that failed to be processed: ${licenseResult.error}" }
          null
        }
        is LicenseResult.License -> licenseResult.licenses
      }
    }.flatten().toSet()
  }

private suspend fun logInJBA(windowManager: WindowManager, windowId: Long): OAuthResult {
  val urlMapper = requireRegionUrlMapper()
  // The region chooses the default OAuth host only when the fleet.jba.oauth.url property is unset;
  // either value then goes through the region URL mapper.
  val region = Regions.fromExternalId(currentCoroutineContext().regionSettings.selectedRegionId.value)
  val oauthUrl = urlMapper(
    fleetProperty("fleet.jba.oauth.url")
    ?: if(region == Regions.china) {
      "https://oauth.account.jetbrains.com.cn"
    } else {
      "https://oauth.account.jetbrains.com"
    }
  )
  // Falls back to "fleet" when the property is not set.
  val oauthClientId = fleetProperty("fleet.jba.oauth.clientId", "fleet")!!
  return signIntoOAuth(
    OAuthServer.JBA(oauthUrl, oauthClientId),
    sequenceOf("offline_access", "openid", "r_ide_auth").toList(),
    "space/auth",
    windowManager,
    windowId
  )
}

fun jbaAuthenticationStatus(): JbaAuthenticationStatus =
  JbaAuthenticationStatusEntity.single().status

/**
 * Makes the one status entity that [jbaAuthenticationStatus] reads (recovery in progress), then recovers the last
 * signed-in user from storage and marks recovery as tried.
 */
fun ChangeScope.jbaAuthenticationStatusWorker() {
  // The status entity is created in this change, before the worker can run, so the worker's
  // single() call finds it.
  new(JbaAuthenticationStatusEntity)
  worker("JBA authentication recovery") {
    val user = tryToRecoverJbaUserFromStorage()
    change {
      val status = JbaAuthenticationStatusEntity.single()
      status[JbaAuthenticationStatusEntity.userAttr] = user
      // Set to true even when user is null, so recovery counts as finished with nobody signed in.
      status[JbaAuthenticationStatusEntity.triedToRecoverAttr] = true
    }
  }
}

/**
 * Creates the entity with all six attributes set; being a ChangeScope extension, it only runs
 * inside a change.
 */
fun ChangeScope.JbaUser(
  name: String,
  email: String,
  userId: String,
  jwtToken: String,
  licenses: Set<ProductLicense>,
  licenseUpdateTime: Long,
): JbaUser =
  new_(JbaUser) { user ->
    user[JbaUser.nameAttr] = name
    user[JbaUser.emailAttr] = email
    user[JbaUser.userIdAttr] = userId
    user[JbaUser.jwtTokenAttr] = jwtToken
    user[JbaUser.licensesAttr] = licenses
    user[JbaUser.licenseUpdateTimeAttr] = licenseUpdateTime
  }

suspend fun logOutJBA(user: JbaUser) {
  // The email is read here, before the entity is deleted below, because it forms the keychain key;
  // the token is overwritten with an empty string.
  withEntities(user) {
    currentCoroutineContext()[LocalStorage]?.global
      ?.remove(LastSignedJbaUserStorageKey.key)
    currentCoroutineContext()[KeychainApi]?.setPassword(
      JBATokenKey(user.email),
      ""
    )
  }

  change {
    delete(user)
  }
}

fun JBATokenKey(email: String): KeychainKey =
  KeychainKey("JBA Token", email)

/**
 * Returns null and clears nothing when either store is missing from the context or no user was
 * saved. A missing token drops the saved user data, and an unparsable token clears both stores.
 */
suspend fun tryToRecoverJbaUserFromStorage(): JbaUser? {
  val globalLocalStorage = coroutineContext[LocalStorage]?.global ?: return null
  val keychainApi = coroutineContext[KeychainApi] ?: return null
  val lastUsedUserData = globalLocalStorage.getJsonOrNull(LastSignedJbaUserStorageKey) ?: return null

  val jbaTokenKey = JBATokenKey(lastUsedUserData.email)
  val storedRawToken = keychainApi.getPassword(jbaTokenKey).getOrNull() ?: run {
    logger.trace { "No JWT token found for user: ${lastUsedUserData.email}" }
    globalLocalStorage.remove(LastSignedJbaUserStorageKey.key)
    return null
  }

  val parsedJwtToken = deserializeOauthIdToken(storedRawToken) ?: run {
    logger.trace  { "Unable to parse JWT token for user: ${lastUsedUserData.email}" }
    globalLocalStorage.remove(LastSignedJbaUserStorageKey.key)
    keychainApi.setPassword(jbaTokenKey, "")
    return null
  }

  // Caches are dropped here so a recovered session starts from a fresh license lookup.
  val fetchedLicensesData = fetchLicenses(parsedJwtToken.userId, dropCaches = true)
  val lastCheck = System.currentTimeMillis()
  logger.trace { "Successfully recovered JBA user: ${lastUsedUserData.email}" }
  // The new entity is not linked to the status here; jbaAuthenticationStatusWorker does that with
  // the returned value.
  return change {
    JbaUser(
      name = lastUsedUserData.name,
      email = lastUsedUserData.email,
      userId = parsedJwtToken.userId,
      jwtToken = storedRawToken,
      licenses = fetchedLicensesData,
      licenseUpdateTime = lastCheck
    )
  }
}
