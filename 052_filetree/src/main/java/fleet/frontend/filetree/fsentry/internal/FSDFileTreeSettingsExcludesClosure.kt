package fleet.frontend.filetree.fsentry.internal

import fleet.common.fs.globToRegex

// Turns a single exclude glob into its regex form
internal val FSDFileTreeSettingsExcludesClosure: (String) -> CharSequence = { it: String -> globToRegex(it) }
