package fleet.authentication

/**
 * Fetches this user's licenses again; a refresh asked for [manually] by the user skips the cached
 * answers unless [dropCaches] says otherwise.
 */
suspend fun JbaUser.refreshLicenses(manually: Boolean, dropCaches: Boolean = manually) {
  refreshLicenses(dropCaches = dropCaches)
}
