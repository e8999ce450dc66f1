/*
 * Defines the frontend StorageKey, built from the name "frontend".
 */
package fleet.frontend.core

import fleet.kernel.StorageKey

val FrontendDbStorageKey = StorageKey("frontend")
