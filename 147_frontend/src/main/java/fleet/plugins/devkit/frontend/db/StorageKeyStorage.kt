package fleet.plugins.devkit.frontend.db

import fleet.kernel.StorageKey

/** The storage name of a [StorageKey], under the form the statistics titles read it. */
internal val StorageKey.storage: String get() = name
