package fleet.frontend.core

import fleet.kernel.StorageKey

/** The lower-case name under which callers use [FrontendDbStorageKey]. */
@get:JvmName("frontendDbStorageKey")
val frontendDbStorageKey: StorageKey
  get() = FrontendDbStorageKey

fun getFrontendDbStorageKey(): StorageKey = FrontendDbStorageKey
