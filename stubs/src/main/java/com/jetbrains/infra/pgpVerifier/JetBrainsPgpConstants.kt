// Stand-in for the maker's PGP constants (com.jetbrains.infra.pgpVerifier): the maker's trusted master key is not part of it.
package com.jetbrains.infra.pgpVerifier

object JetBrainsPgpConstants {
  /** Armored trusted master public key; empty here, so every verification against it is refused. */
  const val JETBRAINS_DOWNLOADS_PGP_MASTER_PUBLIC_KEY: String = ""
}
