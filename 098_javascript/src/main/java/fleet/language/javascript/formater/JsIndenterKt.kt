/*
 * Combines the JavaScript line breaker and spacer with the range indenter into one local
 * formatter.
 */
@file:JvmName("JsIndenterKt")

package fleet.language.javascript.formater

import fleet.frontend.lang.LocalFormatter

val jsFormatter = LocalFormatter.BoringFormatter(JsLineBreakerAndSpacer, JsIndenter)
