// Stand-in for the runtime logger that the IDE maker's Compose fork adds to the runtime (its ComposablesKt, which the project cannot replace).
package androidx.compose.runtime

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger of the Compose runtime, for failures in remembered values' callbacks. */
val runtimeLogger: KLogger by lazy { KLoggers.logger("androidx.compose.runtime") }
