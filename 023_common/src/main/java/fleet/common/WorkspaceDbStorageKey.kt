package fleet.common

import fleet.kernel.StorageKey

/**
 * The store of durable entities that belong to the workspace (documents, scratches, their logs), kept by
 * the workspace across restarts; the frontend has its own.
 */
val workspaceDbStorageKey: StorageKey = StorageKey("workspace")
