/*
 * Declares a file-private logger tagged with the LspParameterInfoApi class.
 */
@file:JvmName("LspParameterInfoApiKt")

package fleet.workspace.lsp

import fleet.util.logging.KLoggers

private val parameterInfoApiLogger = KLoggers.logger(LspParameterInfoApi::class)
