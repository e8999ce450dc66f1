package fleet.authentication

import fleet.dock.api.KeychainKey

/** Keychain entry holding the passphrase of the SSH key file named [keyName]. */
fun SshPassphraseKey(keyName: String): KeychainKey =
  KeychainKey("SSH Passphrase", keyName)
