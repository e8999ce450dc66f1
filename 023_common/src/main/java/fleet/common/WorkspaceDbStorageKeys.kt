@file:JvmName("WorkspaceDbStorageKeys")

package fleet.common

import fleet.kernel.StorageKey

/**
 * [workspaceDbStorageKey] under the name some callers use.
 */
val WorkspaceDbStorageKey: StorageKey get() = workspaceDbStorageKey
