/*
 * Shares one package-wide logger keyed to PrettierFormatter's class.
 */
@file:JvmName("PrettierFormatterKt")

package fleet.plugins.prettier.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

val prettierLogger: KLogger = KLoggers.logger(PrettierFormatter::class)
