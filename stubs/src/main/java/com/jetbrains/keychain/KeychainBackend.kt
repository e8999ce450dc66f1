// Stand-in for the maker's keychain library (com.jetbrains.keychain): passwords are kept in this process's memory only.
package com.jetbrains.keychain

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** A store of passwords by service and account. */
interface KeychainBackend {
  /** Tells which store this is, for logs. */
  val name: String

  /** The password of [account] at [service], or null when none is stored. */
  fun getPassword(service: String, account: String): String?

  /** Stores [password] for [account] at [service]; an empty password removes it. */
  fun setPassword(service: String, account: String, password: String)
}

/** A backend that holds passwords in memory: nothing is written to disk, nothing outlives the process. */
class InMemoryKeychainBackend : KeychainBackend {
  private val passwords = ConcurrentHashMap<Pair<String, String>, String>()

  override val name: String get() = "in-memory"

  override fun getPassword(service: String, account: String): String? = passwords[service to account]

  override fun setPassword(service: String, account: String, password: String) {
    if (password.isEmpty()) passwords.remove(service to account) else passwords[service to account] = password
  }
}

/** The backend for the configuration directory this file names; here always an in-memory one. */
fun File.selectBackend(): KeychainBackend = InMemoryKeychainBackend()
